package com.melledor.application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.request.target.ViewTarget;
import com.melledor.R;

/**
 * Holds the one Volley request queue that every web call goes through.
 */
public class CollageApplication extends Application {

    private static CollageApplication instance;
    private RequestQueue requestQueue;
    /** Glide takes its tag key once per process. */
    private static boolean glideTagSet;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the queue is built; getInstance returns null until this onCreate has run.
        instance = this;
        // The collage fragments keep each photo's Uri in its view's plain tag, so Glide keeps its
        // request under its own key; otherwise reloading an edited photo into the view throws.
        if (!glideTagSet) {
            ViewTarget.setTagId(R.id.glide_tag);
            glideTagSet = true;
        }
        // Built once per process; VolleyService adds every request to this queue.
        requestQueue = Volley.newRequestQueue(this);
    }

    public static CollageApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
