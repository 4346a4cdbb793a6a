package com.mj.tv.appstore.util;

import android.content.Context;

import com.b.a.d.d.c.b;
import com.b.a.h.b.m;
import com.b.a.h.f;
import com.b.a.l;

/**
 * Description: 图片请求监听器
 */
public class ImageRequestListeners {

    /**
     * Each call replaces this field, which keeps the last listener and its context alive.
     */
    private static f<? super Object, b> requestListener;


    public static f<? super Object, b> createRequestListener(final Context context) {

        requestListener = new f<Object, b>() {

            @Override
            public boolean a(Exception e, Object model, m<b> target, boolean isFirstResource) {

                l.aQ(context)
                        .v(model)
                        .b(target);

                return true;
            }

            @Override
            public boolean a(b resource, Object model, m<b> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        };

        return requestListener;
    }

}
