/*
 * Keeps one process-wide RequestQueues whose Volley queue is built once from the application
 * context. The static accessors all return that instance, and the add variants pass the request
 * straight to the one queue and return what Volley returns.
 */
package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, created on first use from the application context. The
 * screens reach it under several accessor names (getInstance / get / getQueue, add /
 * addToRequestQueue / addRequest); all go to the same queue.
 */
public class RequestQueues {
    private static RequestQueues instance;
    private final RequestQueue queue;

    private RequestQueues(Context context) {
        // The queue lives as long as the static instance, so using the application context keeps
        // it from holding on to the activity or service that first asked for it.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling first at the same moment cannot build two queues.
     */
    public static synchronized RequestQueues getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueues(context);
        }
        return instance;
    }

    public static RequestQueues get(Context context) {
        return getInstance(context);
    }

    public static RequestQueues getQueue(Context context) {
        return getInstance(context);
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }

    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return queue.add(request);
    }

    public <T> Request<T> addRequest(Request<T> request) {
        return queue.add(request);
    }
}
