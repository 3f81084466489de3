/*
 * Wraps a Bitmap resource as a BitmapDrawable resource tied to the given Resources. Glide's
 * LazyBitmapDrawableResource creates the drawable only when it is requested, so transcoding itself
 * does no drawing work.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.options.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.util.Preconditions;

/**
 * 一个{@link ResourceTranscoder}，可以将{@link android.graphics.Bitmap}的
 * {@link Resource}转换为{@link BitmapDrawable}的{@link Resource}。
 */
public class BitmapToDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public BitmapToDrawableTranscoder(@NonNull Resources resources) {
        // Fails at construction with a null Resources, rather than later during a transcode.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Nullable
    @Override
    public Resource<BitmapDrawable> transcode(
            @NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        // The returned wrapper holds the original bitmap resource, so recycling the wrapper
        // recycles that bitmap.
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
