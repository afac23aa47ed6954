/*
 * Shows six grids of collage layout previews, grouped by how many photos a layout holds, and opens
 * the multi-image picker when one is tapped. A tap stores the photo count and a layout key such as
 * "three_2" in public static fields, then goes through the runtime permission check before
 * launching the picker. Permission results come back through onRequestPermissionsResult, which
 * opens the picker once every permission is granted or explains or redirects otherwise. A picker
 * result carrying a true "ToHome" flag is passed on to this activity's caller and the screen
 * closes. On creation it also loads a Facebook interstitial and shows it as soon as it has loaded.
 */
package com.melledor.Activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melledor.R;
import com.melledor.adapter.CollageAdapter2;
import com.melledor.constants.AppConstants;
import com.melledor.multiselect.Config;
import com.melledor.multiselect.ImagePickerActivity;
import com.melledor.ws.utils.TinyDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollageSelecterActivity extends AppCompatActivity {
    /**
     * Request code for the picker launch; onActivityResult acts only on results that carry this
     * code, and it differs from the permission request code 4.
     */
    private static final int INTENT_REQUEST_GET_IMAGES = 13;
    private final static int FINAL_SAVE = 20;
    /**
     * Layout key set by the grid taps: a word for the photo count plus the 1-based grid position,
     * e.g. the third preview in the four-photo grid gives "four_3". Static, so it can be read
     * without an instance of this activity; null until the first tap.
     */
    public static String selectedCollage = null;
    /**
     * Photo count of the chosen layout, 1 to 6, always set together with selectedCollage.
     */
    public static int numOfPic;
    /**
     * Passed to the picker as the "image_uris" extra on each launch; no code in this class adds to
     * it or clears it, so whatever other code stores in it is handed through.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    /**
     * Reassigned by every bindCollage method, so after bindView it refers to the six-photo grid's
     * adapter; each grid still keeps its own adapter instance.
     */
    CollageAdapter2 clgAdapter;
    GridView grid_Collage1, grid_Collage2, grid_Collage3, grid_Collage4, grid_Collage5, grid_Collage6;
    private String TAG = "Collage Selecter";
    private TinyDB tinyDB;
    private ArrayList<Integer> clgList1, clgList2, clgList3, clgList4, clgList5, clgList6;
    private FrameLayout ad_Frame;
    private ImageView iv_Back_Select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_selecter);
        // Runs before the ad setup because the ad listener callbacks touch ad_Frame, which
        // bindView assigns.
        bindView();
        // Loading starts as soon as the screen is created, and the listener shows the ad the
        // moment it loads, without waiting for any user action.
        setupFbInterstitial();
    }

    private void bindView() {
        tinyDB = new TinyDB(getApplicationContext());
        ad_Frame = findViewById(R.id.ad_Frame);
        // Hidden at the start; only the AdMob path shows it, and its listener hides it again after
        // dismissal or error.
        ad_Frame.setVisibility(View.GONE);
        iv_Back_Select = findViewById(R.id.iv_Back_Select);
        iv_Back_Select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each call fills one preview list, attaches a new adapter and installs a tap handler; the
        // six grids do not depend on each other.
        bindCollage1();
        bindCollage2();
        bindCollage3();
        bindCollage4();
        bindCollage5();
        bindCollage6();
    }

    /**
     * The config is handed over through a static setter on ImagePickerActivity rather than the
     * intent, so it must be set before startActivityForResult. The current image_uris list goes
     * along as an extra, and the result returns to onActivityResult under
     * INTENT_REQUEST_GET_IMAGES.
     */
    private void getImages(Config config) {
        ImagePickerActivity.setConfig(config);

        Intent intent = new Intent(CollageSelecterActivity.this, ImagePickerActivity.class);
        // image_uris is public and static, so other code could reassign it to null; in that case
        // the extra is simply left off the intent.
        if (image_uris != null) {
            intent.putParcelableArrayListExtra("image_uris", image_uris);
        }
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }

    /**
     * Six-photo grid: its two previews give the keys "six_1" and "six_2" and set numOfPic to 6.
     */
    private void bindCollage6() {
        grid_Collage6 = findViewById(R.id.grid_collage_6);
        setArrayListForClg6();

        clgAdapter = new CollageAdapter2(this, clgList6);
        grid_Collage6.setAdapter(clgAdapter);

        grid_Collage6.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                numOfPic = 6;
                // position is 0-based, so adding 1 gives the 1-based suffix: the first preview
                // gives "six_1".
                selectedCollage = "six_" + (position + 1);
                redirectToImagePicker();
            }
        });
    }

    /**
     * The order of entries here fixes the position-to-key mapping in the tap handler, so inserting
     * a preview shifts the key of every later one.
     */
    private void setArrayListForClg6() {
        clgList6 = new ArrayList<>();
        clgList6.add(R.drawable.pre6_1);
        clgList6.add(R.drawable.pre6_2);
    }

    /**
     * Five-photo grid: taps give "five_1" or "five_2" with numOfPic set to 5.
     */
    private void bindCollage5() {
        grid_Collage5 = findViewById(R.id.grid_collage_5);
        setArrayListForClg5();

        clgAdapter = new CollageAdapter2(this, clgList5);
        grid_Collage5.setAdapter(clgAdapter);

        grid_Collage5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                numOfPic = 5;
                selectedCollage = "five_" + (position + 1);
                redirectToImagePicker();
            }
        });
    }

    private void setArrayListForClg5() {
        clgList5 = new ArrayList<>();
        clgList5.add(R.drawable.pre5_1);
        clgList5.add(R.drawable.pre5_2);
    }

    /**
     * Four-photo grid with six previews, giving the keys "four_1" to "four_6".
     */
    private void bindCollage4() {
        grid_Collage4 = findViewById(R.id.grid_collage_4);
        setArrayListForClg4();
        clgAdapter = new CollageAdapter2(this, clgList4);
        grid_Collage4.setAdapter(clgAdapter);

        grid_Collage4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                numOfPic = 4;
                selectedCollage = "four_" + (position + 1);
                redirectToImagePicker();
            }
        });
    }

    private void setArrayListForClg4() {
        clgList4 = new ArrayList<>();
        clgList4.add(R.drawable.pre4_1);
        clgList4.add(R.drawable.pre4_2);
        clgList4.add(R.drawable.pre4_3);
        clgList4.add(R.drawable.pre4_4);
        clgList4.add(R.drawable.pre4_5);
        clgList4.add(R.drawable.pre4_6);
    }

    /**
     * Three-photo grid with seven previews, giving the keys "three_1" to "three_7".
     */
    private void bindCollage3() {
        grid_Collage3 = findViewById(R.id.grid_collage_3);
        setArrayListForClg3();

        clgAdapter = new CollageAdapter2(this, clgList3);
        grid_Collage3.setAdapter(clgAdapter);


        grid_Collage3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                numOfPic = 3;
                selectedCollage = "three_" + (position + 1);
                redirectToImagePicker();
            }
        });
    }

    private void setArrayListForClg3() {
        clgList3 = new ArrayList<>();
        clgList3.add(R.drawable.pre3_1);
        clgList3.add(R.drawable.pre3_2);
        clgList3.add(R.drawable.pre3_3);
        clgList3.add(R.drawable.pre3_4);
        clgList3.add(R.drawable.pre3_5);
        clgList3.add(R.drawable.pre3_6);
        clgList3.add(R.drawable.pre3_7);
    }

    /**
     * Two-photo grid with five previews, giving the keys "two_1" to "two_5".
     */
    private void bindCollage2() {
        grid_Collage2 = findViewById(R.id.grid_collage_2);
        setArrayListForClg2();

        clgAdapter = new CollageAdapter2(this, clgList2);
        grid_Collage2.setAdapter(clgAdapter);


        grid_Collage2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                numOfPic = 2;
                selectedCollage = "two_" + (position + 1);
                redirectToImagePicker();
            }
        });
    }

    private void setArrayListForClg2() {
        clgList2 = new ArrayList<>();
        clgList2.add(R.drawable.pre2_1);
        clgList2.add(R.drawable.pre2_2);
        clgList2.add(R.drawable.pre2_3);
        clgList2.add(R.drawable.pre2_4);
        clgList2.add(R.drawable.pre2_5);
    }

    /**
     * Single-photo grid with ten previews, giving the keys "one_1" to "one_10".
     */
    private void bindCollage1() {
        grid_Collage1 = findViewById(R.id.grid_collage_1);
        setArrayListForClg1();

        clgAdapter = new CollageAdapter2(this, clgList1);
        grid_Collage1.setAdapter(clgAdapter);


        grid_Collage1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                numOfPic = 1;
                selectedCollage = "one_" + (position + 1);
                redirectToImagePicker();
            }
        });

    }

    /**
     * Ten entries, so this grid's key suffix runs up to two digits: the tenth preview gives
     * "one_10".
     */
    private void setArrayListForClg1() {
        clgList1 = new ArrayList<>();
        clgList1.add(R.drawable.pre1_1);
        clgList1.add(R.drawable.pre1_2);
        clgList1.add(R.drawable.pre1_3);
        clgList1.add(R.drawable.pre1_4);
        clgList1.add(R.drawable.pre1_5);
        clgList1.add(R.drawable.pre1_6);
        clgList1.add(R.drawable.pre1_7);
        clgList1.add(R.drawable.pre1_8);
        clgList1.add(R.drawable.pre1_9);
        clgList1.add(R.drawable.pre1_10);
    }

    /**
     * Below API 23, permissions are granted at install time, so the picker opens directly. From
     * API 23 on, it opens here only if all three permissions are already held. Otherwise
     * checkAndRequestPermissions has just raised the system request and the toast shows before the
     * user answers; a later grant opens the picker from onRequestPermissionsResult.
     */
    private void redirectToImagePicker() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkAndRequestPermissions()) {
                getImages(new Config());
            } else {
                Toast.makeText(CollageSelecterActivity.this, "you did not allow to permission of access gallery ", Toast.LENGTH_SHORT).show();
            }
        } else {
            getImages(new Config());
        }
    }

    /**
     * Only a successful picker result is handled; a cancel or any other code leaves this screen
     * open. getBoolean returns false when "ToHome" is missing, so only an explicit true forwards
     * the flag, in a fresh intent with RESULT_OK, to whoever started this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check, so a RESULT_OK with no intent or extras would throw.
        if (resultCode == RESULT_OK && requestCode == INTENT_REQUEST_GET_IMAGES) {
            Bundle bundle = data.getExtras();

            if (bundle.getBoolean("ToHome")) {
                Intent i = new Intent();
                i.putExtra("ToHome", true);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    // Requests camera and storage permissions that are not yet granted; returns true if all are granted
    private boolean checkAndRequestPermissions() {
        int read_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // Only missing permissions are requested: with both storage permissions granted and camera
        // denied, the array holds just CAMERA.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (camera_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (read_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (write_storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Returning false while the request is pending stops the caller from opening the picker;
        // the answer arrives later in onRequestPermissionsResult under
        // REQUEST_ID_MULTIPLE_PERMISSIONS.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;

    }
    /**
     * Request code for the combined permission request; onRequestPermissionsResult ignores every
     * other code.
     */
    private final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 4;

    /**
     * The map starts with all three permissions marked granted and is then overwritten with the
     * returned results. A permission left out of the request because it was already held therefore
     * still counts as granted. An empty grantResults array leads to no action at all.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all permissions
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for all permissions
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "sms & location services permission granted");

                        // All three are granted, so the picker opens with a fresh default Config,
                        // the same as on the direct path.
                        getImages(new Config());
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");

                        // shouldShowRequestPermissionRationale is true for a permission that was
                        // denied but may still be asked for. In that case the dialog's OK requests
                        // again, which leads back into this callback, and Cancel drops the
                        // request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            showDialogOK("Storage Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        }
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }
        }

    }

    /**
     * One listener serves both buttons; the callback tells them apart by its which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * AdMob path: makes ad_Frame visible, loads an interstitial using the unit ID stored in TinyDB
     * under NEW_AD_ID, and shows it once loaded; closing the ad hides ad_Frame again.
     */
    private void showInterstialAd() {
        ad_Frame.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        final InterstitialAd mInterstitialAd = new InterstitialAd(CollageSelecterActivity.this);
        mInterstitialAd.setAdUnitId(tinyDB.getString(AppConstants.NEW_AD_ID));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                ad_Frame.setVisibility(View.GONE);
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                // An interstitial can only be shown after loading completes, so show() is called
                // from the load callback.
                mInterstitialAd.show();
                super.onAdLoaded();
            }
        });

    }

    /**
     * The ad object is a final local so the anonymous listener can call show() on it; dismissal
     * and errors hide ad_Frame, matching the AdMob path.
     */
    private void setupFbInterstitial() {
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, AppConstants.FB_NEW_INTER_ID);
        interstitialAd.loadAd();

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                ad_Frame.setVisibility(View.GONE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                ad_Frame.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("TAG", "onAdLoaded: face");
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
    }

}
