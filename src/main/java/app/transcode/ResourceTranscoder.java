package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.options.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * 一个接口，用于将一种类型的资源转码为另一种类型的资源。
 *
 * @param <Z> The type of the resource that is being transcoded.
 * @param <R> The type of the transcoded resource.
 */
public interface ResourceTranscoder<Z, R> {
    /**
     * 将给定的资源转码为资源类型R。
     *
     * @param toTranscode The resource to transcode.
     * @return The transcoded resource of type R, or null if R cannot be represented by the given
     * resource.
     */
    @Nullable
    Resource<R> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options);
}
