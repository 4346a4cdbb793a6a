/*
 * Builds a Glide request listener that, on failure, starts one more load of the same model into
 * the same target. Each call replaces the static field and returns the new listener.
 */
package com.mj.tv.appstore.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Description: 图片请求监听器
 */
public class ImageRequestListeners {

    private static RequestListener<? super Object, GlideDrawable> requestListener;


    public static RequestListener<? super Object, GlideDrawable> createRequestListener(final Context context) {

        requestListener = new RequestListener<Object, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {

                Glide.with(context)
                        .load(model)
                        .into(target);

                // Returning true marks the failure as handled, so Glide does not apply its own
                // error handling to the target.
                return true;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning false lets Glide put the resource into the target as usual.
                return false;
            }
        };

        return requestListener;
    }

}
