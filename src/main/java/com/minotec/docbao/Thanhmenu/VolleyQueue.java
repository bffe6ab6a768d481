package com.minotec.docbao.Thanhmenu;

import android.content.Context;

import b.a.b.n;
import b.a.b.o;

import com.android.volley.toolbox.t;
import com.minotec.docbao.HomeActivity;

/**
 * Created once when the class loads, so getInstance never returns null and every caller shares
 * this object.
 */
public class VolleyQueue {
    private static VolleyQueue instance = new VolleyQueue();

    private o requestQueue;     // thực hiện request

    private static Context appContext;

    private VolleyQueue(){}

    // the context argument is not used, the single instance is always returned
    public static VolleyQueue getInstance(Context context){
        return instance;
    }

    public <T>void addToRequestQueue(n<T> request){
        getRequestQueue().a(request);
    }

    // builds a new queue from HomeActivity's context on every call
    public o getRequestQueue(){
        // HomeActivity.appContext must be set before any request is added; if it is null, the next
        // line throws.
        appContext = HomeActivity.appContext;
        requestQueue = t.a(appContext.getApplicationContext());
        return requestQueue;
    }
}
