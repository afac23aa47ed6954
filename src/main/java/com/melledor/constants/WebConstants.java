/*
 * Server base URLs and relative endpoint paths for the app, built at compile time from APP_ID.
 */
package com.melledor.constants;

public class WebConstants {

    public static final String APP_ID = "19";
    public static final String BASE_URL = "http://appserver.example/admin/service/";
    public static final String BASE_APP_ICON_URL = "http://appserver.example/admin/images/";

    /**
     * Each path embeds APP_ID, so VERSION_URL is "version/19/", EXIT_URL is "app_link/1/19" and
     * EXIT_STATUS_URL is "exit_status/19"; changing APP_ID changes all three.
     */
    public static final String VERSION_URL = "version/"+APP_ID+"/";
    public static final String EXIT_URL = "app_link/1/"+APP_ID+"";
    public static final String EXIT_STATUS_URL = "exit_status/" + APP_ID;


    public static final String STORE_FCM_TOKEN = "storeGCM";

}
