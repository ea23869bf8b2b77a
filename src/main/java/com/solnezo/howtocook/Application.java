/*
 * Holds one lazily created Volley request queue behind the static getInstance accessor. Activities
 * call addToRequestQueue, which tags the request with TAG and enqueues it, creating the queue from
 * the passed Context on first use.
 */
package com.solnezo.howtocook;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Application extends android.app.Application {

    private RequestQueue mRequestQueue;
    private static Application instance;

    public final String TAG = "MyRequesst";

    private Application() {
    }

    public static Application getInstance() {
        if (instance == null)
            instance = new Application();
        return instance;
    }

    /**
     * If creating the queue throws, the exception is swallowed and null is returned; the next call
     * tries again.
     */
    public RequestQueue getRequestQueue(Context context) {
        try {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(context);
            }
        } catch (Exception e) {
        }
        return mRequestQueue;
    }

    /**
     * Any exception, including one from a null queue, is caught here, so the request is dropped
     * without notice.
     */
    public <T> void addToRequestQueue(Request<T> req, Context context) {
        try {
            req.setTag(TAG);
            getRequestQueue(context).add(req);
        } catch (Exception e) {
        }
    }
}
