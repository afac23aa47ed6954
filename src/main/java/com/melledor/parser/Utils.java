/*
 * Static helpers shared across screens: a network check, a directory scan that fills the static
 * IMAGEALLARY list with image paths, and int and boolean wrappers over one private
 * SharedPreferences file named after the app package. The public static fields hold state that
 * other classes read and write between calls, such as the image list and the bitmap and URL to
 * share. Nothing here synchronizes that state.
 */
package com.melledor.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class Utils {

    public static String pkgForShare = "https://play.google.com/store/apps/details?id=";

    public static boolean dialog = true;
    public static String urlForShareImage = "";
    public static Bitmap bmpForShare;

    public static String Edit_Folder_name = "3D Photo Collage";
    /**
     * Filled by listAllImages. Nothing here clears the list, so entries accumulate across calls,
     * and scanning the same folder twice adds each path twice.
     */
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();

    /**
     * Returns true only when an active network exists and reports itself connected. A null active
     * network gives false.
     */
    public static Boolean CheckNet(Context con) {
        ConnectivityManager manager = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (activeNetwork != null) {
            if (activeNetwork.isConnected()) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    public static void listAllImages(File directory) {
        File[] fList = directory.listFiles();
        if (fList != null) {
            // Walks the listing from the last entry to the first, so paths are added in the
            // reverse of the order listFiles returned, which the File API does not guarantee to be
            // sorted.
            for (int i = fList.length - 1; i >= 0; i--) {
                String str_file_path = fList[i].toString();
                File fileicon = new File(str_file_path);
                Log.d(fileicon.length() + "", fileicon.length() + "");
                // Files of 1024 bytes or less are skipped. The extension test uses contains, so a
                // path such as a.jpg.bak also passes.
                if (fileicon.length() > 1024) {
                    if (fileicon.toString().contains(".jpg") || fileicon.toString().contains(".png") || fileicon.toString().contains(".jpeg")) {
                        IMAGEALLARY.add(str_file_path);
                    }
                } else {
                    Log.i("Invalid Image", "Delete Image");
                }
                System.out.println(str_file_path);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    public static void setPref(Context ctx, String strPrefName, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                ctx.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsePrivateEditor = prefs.edit();
        prefsePrivateEditor.putInt(strPrefName, value);
        prefsePrivateEditor.apply();
    }

    public static int getPref(Context ctx, String strPrefName) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                ctx.getPackageName(), Context.MODE_PRIVATE);
        // Unset keys read as 1, not 0.
        return prefs.getInt(strPrefName, 1);
    }

    public static void setBoolPref(Context ctx, String strPrefName, boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                ctx.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsePrivateEditor = prefs.edit();
        prefsePrivateEditor.putBoolean(strPrefName, value);
        prefsePrivateEditor.apply();
    }

    public static boolean getBoolPref(Context ctx, String strPrefName) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                ctx.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(strPrefName, false);
    }
}
