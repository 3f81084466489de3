/*
 * A named setting with a default value and an updater that writes the key bytes and a value into a
 * MessageDigest. Identity is the key alone, so Options maps find settings by key string, and the
 * key's bytes are encoded on first digest use and cached.
 */
package app.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

public final class Option<T> {
    /**
     * Shared no-op updater: options built with withValue or withNullValue add nothing to a digest.
     */
    private static final Updater<Object> EMPTY_UPDATER = new Updater<Object>() {
        @Override
        public void update(@NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        }
    };
    private volatile byte[] keyBytes;
    private final String key;
    private final T value;
    private final Updater<T> updater;

    public interface Updater<T> {
        void update(@NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }

    private Option(@NonNull String key, @Nullable T value, @NonNull Updater<T> updater) {
        this.key = com.bumptech.glide.util.Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = com.bumptech.glide.util.Preconditions.checkNotNull(updater);
    }

    @NonNull
    private byte[] getKeyBytes() {
        // Cached without a lock; concurrent first calls may each encode the key, and the volatile
        // field publishes whichever array is written last.
        if (this.keyBytes == null) {
            this.keyBytes = this.key.getBytes(com.bumptech.glide.load.Key.CHARSET);
        }
        return this.keyBytes;
    }

    @Override
    public boolean equals(Object obj) {
        // Value and updater are ignored, so two options with the same key but different defaults
        // are equal and replace each other in a map.
        if (obj instanceof Option) {
            return this.key.equals(((Option<?>) obj).key);
        }
        return false;
    }

    @NonNull
    public static <T> Option<T> of(@NonNull String key, @Nullable T value, @NonNull Updater<T> updater) {
        return new Option<>(key, value, updater);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> Updater<T> emptyUpdater() {
        // The cast is unchecked, but the no-op updater never touches its value, so it serves any
        // T.
        return (Updater<T>) EMPTY_UPDATER;
    }

    @NonNull
    public static <T> Option<T> withNullValue(@NonNull String key) {
        return new Option<>(key, null, emptyUpdater());
    }

    @NonNull
    public static <T> Option<T> withValue(@NonNull String key, @NonNull T value) {
        return new Option<>(key, value, emptyUpdater());
    }

    @Nullable
    public T getValue() {
        return this.value;
    }

    public void updateDigest(@NonNull T value, @NonNull MessageDigest messageDigest) {
        this.updater.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{key='" + this.key + '\'' + '}';
    }
}
