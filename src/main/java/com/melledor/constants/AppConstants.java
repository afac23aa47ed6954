/*
 * Shared string keys for the ad ID, device token and exit status code, plus Facebook interstitial
 * and native placement IDs, as public static fields.
 */
package com.melledor.constants;

public class AppConstants {

    public static String NEW_AD_ID = "ad_id";
    public static String DEVICE_TOKEN = "token";
    public static String EXIT_STATUS_CODE = "exit_status_code";

    public static String FB_NEW_INTER_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    public static String FB_NEW_NATIVE_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
}
