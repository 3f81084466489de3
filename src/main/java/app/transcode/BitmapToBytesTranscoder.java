/*
 * Compresses a Bitmap resource into a byte array in the configured format and quality. It recycles
 * the source resource once the bytes are written and wraps them in a BytesResource.
 */
package app.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bytes.BytesResource;
import app.options.Options;

import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

/**
 * 一个{@link ResourceTranscoder}，用于将{@link android.graphics.Bitmap}
 * 转换为一个字节数组（比如一个PNG，JPEG或WebP）。
 */
public class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapToBytesTranscoder() {
        // The no-argument form uses JPEG at the highest quality, 100.
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapToBytesTranscoder(@NonNull Bitmap.CompressFormat compressFormat, int quality) {
        this.format = compressFormat;
        this.quality = quality;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(
            @NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Android's compress takes quality in 0 to 100, and PNG ignores it because that format is
        // lossless.
        toTranscode.get().compress(format, quality, os);
        // The bitmap resource is recycled only after its pixels are copied into the stream, and
        // callers must not use it afterwards.
        toTranscode.recycle();
        return new BytesResource(os.toByteArray());
    }
}
