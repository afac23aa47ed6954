package com.melledor.ws;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melledor.application.CollageApplication;
import com.melledor.ws.interfaces.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends GET and POST requests on the application's request queue and hands the reply, parsed with
 * Gson into the given class, to the listener under the request URL.
 */
public class VolleyService {

    public static void GetMethod(String url, Class clazz, HashMap<String, String> params, VolleyResponseListener listener) {
        // GET sends no parameters; callers pass null.
        send(Request.Method.GET, url, clazz, null, listener);
    }

    public static void PostMethod(String url, Class clazz, HashMap<String, String> params, VolleyResponseListener listener) {
        send(Request.Method.POST, url, clazz, params, listener);
    }

    /**
     * Every outcome reaches the listener under url. On success it gets the parsed object and a
     * null error. On a failed or unparseable reply it gets a null object and isSuccess false.
     */
    private static void send(int method, final String url, final Class clazz, final HashMap<String, String> params, final VolleyResponseListener listener) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Object result;
                try {
                    // A body that does not fit clazz becomes a ParseError and is reported like a
                    // network failure.
                    result = new Gson().fromJson(response, clazz);
                } catch (JsonParseException e) {
                    listener.onResponse(null, url, false, new ParseError(e));
                    return;
                }
                listener.onResponse(result, url, true, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponse(null, url, false, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields on POST; Volley does not call this for GET.
                return params;
            }
        };
        // getInstance is null before the application's onCreate, so this needs the application to
        // have started.
        CollageApplication.getInstance().getRequestQueue().add(request);
    }
}
