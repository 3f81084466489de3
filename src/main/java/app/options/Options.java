/*
 * A map from Option to value that acts as a Glide cache Key: each stored value is written into the
 * digest by its option's updater, and lookups fall back to the option's default.
 */
package app.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Entries are fed in the map's index order.
        for (int i = 0; i < this.values.size(); i++) {
            updateEntry(this.values.keyAt(i), this.values.valueAt(i), messageDigest);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Options) && this.values.equals(((Options) obj).values);
    }

    @SuppressWarnings("unchecked")
    private static <T> void updateEntry(@NonNull Option<T> option, @NonNull Object obj, @NonNull MessageDigest messageDigest) {
        option.updateDigest((T) obj, messageDigest);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(@NonNull Option<T> option) {
        // Presence is tested with containsKey; an unset option yields its default, which may be
        // null.
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.getValue();
    }

    public void putAll(@NonNull Options options) {
        // Entries from the argument overwrite same-key entries here, keys matching by key string.
        this.values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) options.values);
    }

    @NonNull
    public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
        // Returns this so calls can be chained; a later set with an equal option replaces the
        // earlier value.
        this.values.put(option, value);
        return this;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
