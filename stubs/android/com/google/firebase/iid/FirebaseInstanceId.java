// Stand-in for Firebase's FirebaseInstanceId: the token of this install is a random UUID made on
// first use and kept in the application's SharedPreferences file "firebase_iid".
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    static final String PREFS = "firebase_iid";
    static final String KEY_TOKEN = "token";

    private static Context appContext;
    private static FirebaseInstanceId instance;

    /**
     * Set by FirebaseInstanceIdService.onCreate, since getInstance() takes no context.
     */
    static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        // appContext stays null, and this throws, until a FirebaseInstanceIdService has run
        // onCreate; the library needs no service first.
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
