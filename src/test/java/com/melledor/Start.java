package com.melledor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host: `mvn -q test -Dtest=Start`. Resolves the
 * manifest's MAIN/LAUNCHER activity through the package manager as the device's launcher does,
 * starts it with the stand-in web server answering, prints its name and writes a picture of the
 * screen to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host.startWeb();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            // Limited to the app's package, so another installed launcher activity cannot be
            // picked.
            ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
            // The explicit component gives the activity the same intent a launcher would send it.
            launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            // Runs work the activity posted while starting, so the picture shows the settled
            // screen.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Host.screen(activity, "start");
            System.out.println("Started " + activity.getComponentName().getClassName());
        } finally {
            // Stops the server even if the activity fails to start.
            Host.stopWeb();
        }
    }
}
