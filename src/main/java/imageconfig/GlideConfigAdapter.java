package imageconfig;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Base class whose component registration does nothing by default.
 */
public abstract class GlideConfigAdapter {

    public GlideConfigAdapter() { }

    /**
     * Does nothing by default. Subclasses override it only when they have components to register.
     */
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) { }
}
