package com.minotec.docbao.Thanhmenu;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;
import com.minotec.docbao.HomeActivity;

/**
 * Created once when the class loads, so getInstance never returns null and every caller shares
 * this object.
 */
public class VolleyQueue {
    private static VolleyQueue instance = new VolleyQueue();

    private RequestQueue requestQueue;     // thực hiện request

    private static Context appContext;

    private VolleyQueue(){}

    // the context argument is not used, the single instance is always returned
    public static VolleyQueue getInstance(Context context){
        return instance;
    }

    public <T>void addToRequestQueue(Request<T> request){
        getRequestQueue().add(request);
    }

    // builds the queue from HomeActivity's context on the first call; later calls reuse it
    public RequestQueue getRequestQueue(){
        // HomeActivity.appContext must be set before the first request is added; if it is null
        // then, the next lines throw.
        if (requestQueue == null) {
            appContext = HomeActivity.appContext;
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }
}
