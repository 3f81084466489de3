/*
 * Turns a Drawable resource into bytes by dispatching on the drawable's runtime class. A
 * BitmapDrawable's bitmap is wrapped in a pooled BitmapResource and passed to the injected bitmap
 * transcoder. A GifDrawable resource is reinterpreted and passed to the injected GIF transcoder.
 * Any other drawable yields null, so callers must handle a missing result.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.options.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * 转码器{@link ResourceTranscoder}将{@link Drawable}的{@link Resource}
 * 转换为byte[]的{@link Resource}。
 *
 * <p>{@link BitmapDrawable}交给Bitmap转码器处理，{@link GifDrawable}交给Gif转码器处理，
 * 其余的drawable类型无法转码，返回null。
 */
public final class DrawableToBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableToBytesTranscoder(@NonNull BitmapPool bitmapPool,
                                     @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
                                     @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode,
                                        @NonNull Options options) {
        final Resource<byte[]> result;
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // Wrapping with bitmapPool means that if the bitmap transcoder recycles its input, as
            // BitmapToBytesTranscoder does, the bitmap is handed to the pool.
            Resource<Bitmap> bitmapResource =
                    BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
            result = bitmapTranscoder.transcode(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            // The same resource object is reused; only its static type changes, which the
            // preceding instanceof check allows.
            result = gifTranscoder.transcode(castToGif(toTranscode), options);
        } else {
            // Couldn't transcode to an byte array resource of some kind represented as a drawable.
            result = null;
        }
        // Null here means only that the drawable was neither a BitmapDrawable nor a GifDrawable.
        return result;
    }

    /**
     * Java forbids a direct cast between differently parameterized Resource types, so the cast
     * goes through Resource<?> and is unchecked.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    private static Resource<GifDrawable> castToGif(@NonNull Resource<Drawable> toTranscode) {
        // We know this cast is safe because we did an instance check first.
        return (Resource<GifDrawable>) (Resource<?>) toTranscode;
    }
}
