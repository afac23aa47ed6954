// Stand-in for Google Mobile Ads' InterstitialAd: no ad server is reachable, so every load ends in
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL), reported on the main thread after loadAd
// returns, and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Runs with no ad unit id set; the library's loadAd throws IllegalStateException then.
     */
    public void loadAd(AdRequest adRequest) {
        // The listener is read when the runnable runs, so one set right after loadAd is told.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * Does nothing: no ad is ever loaded.
     */
    public void show() {
    }
}
