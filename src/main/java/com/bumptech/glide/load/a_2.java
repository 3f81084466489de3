/*
 * Finds an image's orientation or type by asking each ImageHeaderParser in list order and stopping
 * at the first one that gives a usable answer. The public entry points take an InputStream, a
 * ByteBuffer or a ParcelFileDescriptorRewinder. Each wraps a single parser call in an f_2 or g_2
 * callback and hands it to one of two shared loops: c for orientation and g for type. Stream input
 * is marked once and reset after every parser so each one starts at the header, while descriptor
 * input gets a fresh buffered stream per parser. A result of -1 or UNKNOWN means no parser
 * recognised the data.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 依次用各个 ImageHeaderParser 解析图片头信息，返回第一个有效结果
 */
public final class a_2 {
  //从InputStream中获取图片方向,无法识别时返回 -1
  public static int b(@NonNull List<ImageHeaderParser> parsers,
      @Nullable InputStream is,
      @NonNull final ArrayPool byteArrayPool) throws IOException {
    // A null stream returns -1 before any parser is consulted, so a missing stream and an empty
    // parser list give the same answer.
    if (is == null) {
      return -1;
    }
    //不支持 mark/reset 的流先包装一层
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    //mark 上限 5MB
    is.mark(5242880);
    // Held in a final local so the anonymous callback can capture the possibly wrapped stream. If
    // a parser reads more than the 5,242,880 bytes allowed by the mark, the reset in the callback
    // may throw IOException, which ends the whole lookup.
    final InputStream bufferedIs = is;
    return c(parsers, new f_2() {
      @Override
      public int a(ImageHeaderParser parser) throws IOException {
        int orientation;
        try {
          orientation = parser.getOrientation(bufferedIs, byteArrayPool);
        } finally {
          // Reset runs in finally, so even after a parser throws the stream is back at the mark.
          // On success it lets the next parser start from the same header bytes.
          bufferedIs.reset();
        }
        return orientation;
      }
    });
  }

  //返回第一个不为 -1 的方向
  private static int c(@NonNull List<ImageHeaderParser> parsers,
      f_2 callback) throws IOException {
    // Parsers are tried strictly in list order, and an empty list returns -1 without calling the
    // callback. Example: if the first parser returns -1 and the second returns 6, the loop moves
    // past the first, calls the second and returns 6, and no later parser is called. An
    // IOException from any callback propagates and stops the loop.
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      int orientation = callback.a(parsers.get(i));
      if (orientation != -1) {
        return orientation;
      }
    }
    return -1;
  }

    //从InputStream中获取图片类型
  @NonNull
  public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> parsers,
      @Nullable InputStream is,
      @NonNull final ArrayPool byteArrayPool) throws IOException {
    // A null stream is reported as UNKNOWN without touching the parsers.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    //不支持 mark/reset 的流先包装一层
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    //mark 上限 5MB
    is.mark(5242880);
    final InputStream bufferedIs = is;
    return g(parsers, new g_2() {
      @Override
      public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        ImageHeaderParser.ImageType type;
        try {
          type = parser.getType(bufferedIs);
        } finally {
          bufferedIs.reset();
        }
        return type;
      }
    });
  }

    //获取ByteBuffer里面的图片文件的类型
    @NonNull
    public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> parsers,
                                                      @Nullable final ByteBuffer byteBuffer) throws IOException {
        // Unlike the stream variants, nothing is marked or reset here; each parser receives the
        // same buffer object directly.
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.getType(byteBuffer);
            }
        });
    }

  //返回第一个不为 UNKNOWN 的类型
  @NonNull
  private static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> parsers,
      g_2 callback) throws IOException {
    // Works like c with UNKNOWN as the miss value: the first parser that reports a known type
    // wins, and an empty list gives UNKNOWN.
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser.ImageType type = callback.a(parsers.get(i));
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Returns the orientation for the image data in the file with the given descriptor if available,
   * and -1 otherwise.
   */
  @RequiresApi(21)
  public static int a(@NonNull final List<ImageHeaderParser> imageHeaderParsers,
      @NonNull final ParcelFileDescriptorRewinder rewinder,
      @NonNull final ArrayPool byteArrayPool) throws IOException {
    return c(imageHeaderParsers, new f_2() {
      @Override
      public int a(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        // Each parser gets its own new stream over the descriptor from rewinder.rewindAndGet(). Nothing is
        // shared between parser attempts.
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(
              rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
          // Returning from inside try still runs the finally block, so the stream is closed and
          // the descriptor rewound before the result leaves.
          return parser.getOrientation(is, byteArrayPool);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException ignored) {
              // Ignored.
            }
          }
          // Rewinding again after closing leaves the descriptor at its start for the next parser,
          // or for whoever uses the rewinder after this lookup.
          rewinder.rewindAndGet();
        }
      }
    });
  }

  /**
   * Returns the type for the image data in the file with the given descriptor if available, and
   * {@link ImageHeaderParser.ImageType#UNKNOWN} otherwise.
   */
  @NonNull
  @RequiresApi(21)
  public static ImageHeaderParser.ImageType d(@NonNull final List<ImageHeaderParser> parsers,
      @NonNull final ParcelFileDescriptorRewinder rewinder,
      @NonNull final ArrayPool byteArrayPool) throws IOException {
    return g(parsers, new g_2() {
      @Override
      public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        // Same per-parser stream, close and rewinder.rewindAndGet() sequence as the descriptor orientation
        // lookup above.
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(
              rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
          return parser.getType(is);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException ignored) {
              // Ignored.
            }
          }
          rewinder.rewindAndGet();
        }
      }
    });
  }

  /**
   * Callback that applies one orientation query to a parser; c calls it once per parser until one
   * returns something other than -1.
   */
  private interface f_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  /**
   * Type counterpart of f_2, driven by g, which stops at the first result other than UNKNOWN.
   */
  private interface g_2 {
    ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
  }

}
