package com.melledor.ws.interfaces;

import com.android.volley.VolleyError;

/**
 * Told the outcome of a VolleyService call; MethodName is the URL the call was made with.
 */
public interface VolleyResponseListener {

    /**
     * response is the parsed object on success and null otherwise; error is null on success.
     */
    void onResponse(Object response, String MethodName, boolean isSuccess, VolleyError error);
}
