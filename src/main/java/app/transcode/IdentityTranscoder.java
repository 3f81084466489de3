/*
 * Transcoder that returns its input resource unchanged. One shared instance serves every type
 * parameter, because it holds no state and generics are erased at runtime.
 */
package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.options.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * 直接返回给定资源、不做任何转码的{@link ResourceTranscoder}。
 *
 * <p>当数据类型可以直接赋值给目标类型时，{@link TranscoderRegistry}会直接返回此类，无需注册。
 *
 * @param <Z> The type of the decoded resource.
 */
public class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    /**
     * Created with a wildcard type so a single object can be cast to any ResourceTranscoder<Z, Z>.
     */
    private static final IdentityTranscoder<?> INSTANCE = new IdentityTranscoder<>();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> getInstance() {
        return (ResourceTranscoder<Z, Z>) INSTANCE;
    }

    @Nullable
    @Override
    public Resource<Z> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options) {
        // The same object comes back, so ownership and recycling stay with whoever supplied it.
        return toTranscode;
    }
}
