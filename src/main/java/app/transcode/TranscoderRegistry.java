package app.transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个包含通过{@code dataClass}和{@code resourceClass}对注册的
 * {@link ResourceTranscoder}的注册表。
 */
public class TranscoderRegistry {
    /**
     * Kept in registration order. Duplicates are allowed, and the first matching entry wins in
     * get. Reads and writes hold this object's lock.
     */
    private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    /**
     * 返回一个非null的{@link ResourceTranscoder}，该{@link ResourceTranscoder}将
     * `dataClass`的资源转码为`resourceClass`的资源。
     *
     * <p>如果`resourceClass`可以从`dataClass`赋值，则返回同一性{@link ResourceTranscoder}；
     * 找不到匹配的转码器时抛出{@link IllegalArgumentException}。此方法从不返回null。
     *
     * @param dataClass     The class of the resource to transcode.
     * @param resourceClass The class of the transcoded resource that will be provided to the
     *                      {@link ResourceTranscoder}.
     * @param <Z>           The type of the resource that will be provided to the
     *                      {@link ResourceTranscoder}.
     * @param <R>           The type of the resource that will be returned from the
     *                      {@link ResourceTranscoder}.
     * @see #register(Class, Class, ResourceTranscoder)
     */
    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> get(
            @NonNull Class<Z> dataClass, @NonNull Class<R> resourceClass) {
        // 不需要转码时直接返回同一性转码器。
        if (resourceClass.isAssignableFrom(dataClass)) {
            // Assignability is checked before any registered entry, so a transcoder registered for
            // an assignable pair is never returned.
            return (ResourceTranscoder<Z, R>) IdentityTranscoder.getInstance();
        }

        // Linear scan that matches by subtype, not exact class (see handles).
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.handles(dataClass, resourceClass)) {
                return (ResourceTranscoder<Z, R>) entry.transcoder;
            }
        }

        // An unmatched pair throws here, whereas getTranscodeClasses returns an empty list.
        throw new IllegalArgumentException(
                "No transcoder registered to transcode from " + dataClass + " to " + resourceClass);
    }

    /**
     * 返回一个{@link List}，对每个能处理给定`dataClass`和`resourceClass`的已注册
     * {@link ResourceTranscoder}包含一次`resourceClass`。
     *
     * <p>如果`resourceClass`可以从`dataClass`赋值，
     * 则此方法返回一个只包含`resourceClass`的{@link List}。
     *
     * @param dataClass     The class of the resource to transcode.
     * @param resourceClass The class of the transcoded resource that will be provided to the
     *                      {@link ResourceTranscoder}.
     * @param <Z>           The type of the resource that will be provided to the
     *                      {@link ResourceTranscoder}.
     * @param <R>           The type of the resource that will be returned from the
     *                      {@link ResourceTranscoder}.
     * @see #register(Class, Class, ResourceTranscoder)
     */
    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
            @NonNull Class<Z> dataClass, @NonNull Class<R> resourceClass) {
        // A new list is made per call, so callers may modify it.
        List<Class<R>> transcodeClasses = new ArrayList<>();
        // See #get above.
        if (resourceClass.isAssignableFrom(dataClass)) {
            transcodeClasses.add(resourceClass);
            return transcodeClasses;
        }

        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.handles(dataClass, resourceClass)) {
                // Added once per matching entry, so two matching registrations give a list holding
                // resourceClass twice.
                transcodeClasses.add(resourceClass);
            }
        }

        return transcodeClasses;
    }

    /**
     * 将具有给定`dataClass`，`transcodeClass`和`transcoder`的{@link ResourceTranscoder}
     * 添加到此注册表，以便通过{@link #get(Class, Class)}可以将`dataClass`的资源转换为
     * `transcodeClass`的资源。
     *
     * @param dataClass      The class of the resource to transcode.
     * @param transcodeClass The class of the transcoded resource that will be provided to the
     *                       {@link ResourceTranscoder}.
     * @param transcoder     The transcoder that will be used to perform the transcode.
     * @param <Z>            The type of the resource that will be provided to the
     *                       {@link ResourceTranscoder}.
     * @param <R>            The type of the resource that will be returned from the
     *                       {@link ResourceTranscoder}.
     * @see #get(Class, Class)
     */
    public synchronized <Z, R> void register(
            @NonNull Class<Z> dataClass,
            @NonNull Class<R> transcodeClass,
            @NonNull ResourceTranscoder<Z, R> transcoder) {
        // Appended without checking for an existing pair.
        transcoders.add(new TranscoderEntry<>(dataClass, transcodeClass, transcoder));
    }

    private static final class TranscoderEntry<Z, R> {
        private final Class<Z> sourceClass;
        private final Class<R> resourceClass;
        final ResourceTranscoder<Z, R> transcoder;

         TranscoderEntry(
                @NonNull Class<Z> sourceClass,
                @NonNull Class<R> resourceClass,
                @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

         /**
          * The entry's source must be a supertype of dataClass, and the requested class a
          * supertype of the entry's result. For example, an entry Bitmap to BitmapDrawable handles
          * a request Bitmap to Drawable, and an entry Drawable to byte[] handles BitmapDrawable to
          * byte[].
          */
         public boolean handles(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
            return this.sourceClass.isAssignableFrom(dataClass)
                    && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
