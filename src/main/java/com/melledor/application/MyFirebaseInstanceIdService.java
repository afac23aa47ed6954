/*
 * Receives Firebase instance-ID token refreshes and uploads each new token, together with
 * WebConstants.APP_ID, through VolleyService as a POST whose reply is delivered to onResponse on
 * this same object.
 */
package com.melledor.application;

import static android.content.ContentValues.TAG;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.melledor.constants.WebConstants;
import com.melledor.ws.VolleyService;
import com.melledor.ws.interfaces.VolleyResponseListener;
import com.melledor.ws.models.Response;

import java.util.HashMap;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService implements VolleyResponseListener {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token received");
        // getToken can return null when no token exists yet; in that case nothing is sent.
        if (refreshedToken != null) {
            callWSToStoreToken(refreshedToken);
        }
    }

    /**
     * Sends the parameters "app_id" and "device_token"; passing this service as the listener is
     * what routes the reply back to onResponse.
     */
    public void callWSToStoreToken(String deviceToken) {
        HashMap<String, String> param = new HashMap<String, String>();
            param.put("app_id", WebConstants.APP_ID);
            param.put("device_token", deviceToken);
            VolleyService.PostMethod("http://api.example/admin/service/storeGCM",
                    Response.class, param, this);
   }

    @Override
    public void onResponse(Object resultObj, String webservicetag, boolean isResultOK, VolleyError volleyError) {
        switch (webservicetag) {

        }
    }
}
