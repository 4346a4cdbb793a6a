/*
 * Process-wide holder of one Volley RequestQueue that sends over HttpsHurlStack with no response
 * cache; the queue starts as soon as the holder is built. Requests are added here and cancelled by
 * tag.
 */
package com.pridelix.wspay.model.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

class RequestQueueHolder {
    private RequestQueue requestQueue;
    private static volatile RequestQueueHolder instance;

    private RequestQueueHolder(Context context) {
        requestQueue = createQueue(context, new HttpsHurlStack());
    }

    private RequestQueue createQueue(Context context, HurlStack stack) {

        BasicNetwork network = null;
        network = new BasicNetwork(stack);
        // With NoCache, every request goes to the network.
        RequestQueue queue = new RequestQueue(new NoCache(), network);
        queue.start();
        return queue;

    }

    public static RequestQueueHolder getInstance(Context context) {
        if (null == RequestQueueHolder.instance) {
            synchronized (RequestQueueHolder.class) {
                if (null == RequestQueueHolder.instance) {
                    // Only the application context is kept, and only from the first call; contexts
                    // passed later are ignored.
                    RequestQueueHolder.instance = new RequestQueueHolder(context.getApplicationContext());
                }
            }
        }
        return RequestQueueHolder.instance;
    }

    public void add(Request<?> request) {
        requestQueue.add(request);
    }

    /**
     * 按照对象来取消请求，最方便
     */
    public void enqueueObject(Object obj) {
        // Matches the tag set by RequestSender.request; cancelled requests get no listener
        // callback.
        requestQueue.cancelAll(obj);
    }

}
