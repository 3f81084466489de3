/*
 * Glide transformation that crops a loaded image to a centered circle, as CircleCrop does.
 */
package app.util;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * 客户头像的圆形裁剪
 */
public class GlideTransformer extends CircleCrop {

    public GlideTransformer(Context context) {
        super();
    }
}
