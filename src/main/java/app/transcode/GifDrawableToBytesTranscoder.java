/*
 * Copies a GifDrawable's backing buffer into a fresh byte array and wraps it as a BytesResource.
 * The source resource is left for the caller to recycle.
 */
package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.util.ByteBufferUtil;
import app.options.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * {@link ResourceTranscoder}将{@link GifDrawable}的对象转码为byte[]对象 。
 */
public class GifDrawableToBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

    @Nullable
    @Override
    public Resource<byte[]> transcode(
            @NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable gifData = toTranscode.get();
        // ByteBufferUtil.toBytes turns the buffer into a standalone array, so the result does not
        // depend on the drawable's lifetime.
        return new BytesResource(ByteBufferUtil.toBytes(gifData.getBuffer()));
    }
}
