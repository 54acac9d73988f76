package com.oblario.bangladesh.extras;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app. Each queue runs its own cache and network threads
 * until stopped, so the screens share this one, built on the application context, instead of
 * starting a queue per load.
 */
public final class VolleySingleton {

    private static RequestQueue requestQueue;

    private VolleySingleton() {
    }

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
