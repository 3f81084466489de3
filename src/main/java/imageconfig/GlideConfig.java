package imageconfig;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * Implemented by user in order to customize Glide.
 */
@Deprecated
public interface GlideConfig {
    /**
     * Registers custom components.
     */
    void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);

    /**
     * Applies options to the builder.
     */
    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
