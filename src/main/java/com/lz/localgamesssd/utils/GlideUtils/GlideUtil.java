/*
 * Loads an image URL into an ImageView with Glide and crops it to a circle, with the request bound
 * to the given context.
 */
package com.lz.localgamesssd.utils.GlideUtils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    /**
     * 加载圆形图片
     */
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }
}
