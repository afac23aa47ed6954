/*
 * Tests the template screen: its six preview grids, and a tap that records the chosen template in
 * static fields and opens the picker. When camera or storage access is missing, the tap first goes
 * through the runtime permission flow. Permission answers go through Robolectric's internal result
 * dispatch, carrying the extras the platform's permission screen returns, and the main looper is
 * then idled so the screen's callback runs. Between steps the tests switch grants and the
 * shouldShowRequestPermissionRationale flag, which decides between the explaining dialog and the
 * settings toast. setUp resets the static template choice.
 */
package com.melledor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melledor.Activities.CollageSelecterActivity;
import com.melledor.Activities.SplashActivity;
import com.melledor.multiselect.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The template screen and the permissions it asks for. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Grants and denials are set on this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static fields would otherwise keep the previous test's template and photo count.
        CollageSelecterActivity.selectedCollage = null;
        CollageSelecterActivity.numOfPic = 0;
    }

    /** Home, Start: the template screen. */
    private static CollageSelecterActivity templates() {
        SplashActivity home = Host.home();
        home.findViewById(R.id.btnStart).performClick();
        CollageSelecterActivity selecter = Host.next(home, CollageSelecterActivity.class);
        // Runs posted work so the grids are filled before they are counted or tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return selecter;
    }

    /** A tap on the third two-photo preview. */
    private static CollageSelecterActivity tapTwoThree(CollageSelecterActivity selecter) {
        // Position 2 of the two-photo grid, recorded as template "two_3".
        Host.tapItem((AdapterView<?>) selecter.findViewById(R.id.grid_collage_2), 2);
        return selecter;
    }

    /** The request the screen sent, its system screen now up and nothing else started. */
    private static PermissionsRequest asked(CollageSelecterActivity selecter) {
        // The request starts the system permission activity; getNext consumes it from the queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(selecter).getNextStartedActivity().getAction());
        // Nothing else was queued, so the picker does not open before an answer.
        assertNull(shadowOf(selecter).peekNextStartedActivity());
        return shadowOf(selecter).getLastRequestedPermission();
    }

    /** The user's answer, handed back as the system does (this also ends the pending request). */
    private static void answer(CollageSelecterActivity selecter, PermissionsRequest request, int... grants) {
        // The arrays follow the requested order; grants[i] answers requestedPermissions[i].
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants);
        // Activity routes a result under this key to onRequestPermissionsResult with the same
        // request code.
        shadowOf(selecter).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void templatesShowAndATapOpensThePicker() throws Exception {
        Host.grantGallery();
        CollageSelecterActivity selecter = templates();
        int[] grids = {R.id.grid_collage_1, R.id.grid_collage_2, R.id.grid_collage_3,
                R.id.grid_collage_4, R.id.grid_collage_5, R.id.grid_collage_6};
        // Preview counts for the six grids, in the order of grids.
        int[] counts = {10, 5, 7, 6, 2, 2};
        for (int i = 0; i < grids.length; i++) {
            assertEquals(counts[i], ((AdapterView<?>) selecter.findViewById(grids[i])).getCount());
        }
        // The ad frame stays hidden on this screen.
        assertEquals(View.GONE, selecter.findViewById(R.id.ad_Frame).getVisibility());
        Host.screen(selecter, "template");

        tapTwoThree(selecter);
        assertEquals(2, CollageSelecterActivity.numOfPic);
        assertEquals("two_3", CollageSelecterActivity.selectedCollage);
        // The picker is started with an image_uris extra.
        assertTrue(shadowOf(selecter).peekNextStartedActivity().hasExtra("image_uris"));
        ImagePickerActivity picker = Host.next(selecter, ImagePickerActivity.class);
        Host.screen(picker, "template_picker");

        selecter.findViewById(R.id.iv_Back_Select).performClick();
        // The back arrow finishes the template screen.
        assertTrue(selecter.isFinishing());
    }

    @Test
    public void onlyMissingPermissionsAreAskedAndGrantingThemOpensThePicker() {
        // Camera already granted, so only the two storage permissions are asked for.
        shadowOf(app).grantPermissions(CAMERA);
        CollageSelecterActivity selecter = tapTwoThree(templates());
        PermissionsRequest request = asked(selecter);
        assertArrayEquals(new String[]{READ, WRITE}, request.requestedPermissions);
        // The toast appears as the request is made, before any answer.
        assertEquals("you did not allow to permission of access gallery ", ShadowToast.getTextOfLatestToast());

        // The app's permission state is changed to match the answer handed back.
        shadowOf(app).grantPermissions(READ, WRITE);
        answer(selecter, request, GRANTED, GRANTED);
        Host.next(selecter, ImagePickerActivity.class);
    }

    @Test
    public void denyingAsksAgainThenSendsToSettings() {
        CollageSelecterActivity selecter = tapTwoThree(templates());
        PermissionsRequest request = asked(selecter);
        assertArrayEquals(new String[]{CAMERA, READ, WRITE}, request.requestedPermissions);

        // A first "Deny": the system would explain, so the screen says why and OK asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        // All three denied while a rationale is due: the explaining dialog opens.
        answer(selecter, request, DENIED, DENIED, DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Storage Permission required for this app",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK on the dialog asks for all three again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest again = asked(selecter);
        assertArrayEquals(new String[]{CAMERA, READ, WRITE}, again.requestedPermissions);

        // "Don't ask again": only the settings can grant them now.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        // Clears the recorded dialog so a new one would be seen.
        ShadowDialog.reset();
        answer(selecter, again, DENIED, DENIED, DENIED);
        // No rationale is due, so the screen only points to the settings.
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // No activity is started and the screen stays open.
        assertNull(shadowOf(selecter).peekNextStartedActivity());
        assertFalse(selecter.isFinishing());
    }

    @Test
    public void theRetryFollowsEachDeniedPermission() {
        // Storage granted, the camera denied once: the screen says why and can ask again.
        shadowOf(app).grantPermissions(READ, WRITE);
        CollageSelecterActivity selecter = tapTwoThree(templates());
        PermissionsRequest request = asked(selecter);
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        // Only the denied camera has a rationale here, and that alone brings the dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answer(selecter, request, DENIED);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The camera granted, storage denied for good: no dialog that asks in vain, the settings.
        ShadowDialog.reset();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        // The shadow keeps earlier grants, so storage is denied explicitly and the camera granted
        // for a fresh template screen.
        shadowOf(app).denyPermissions(READ, WRITE);
        shadowOf(app).grantPermissions(CAMERA);
        selecter = tapTwoThree(templates());
        request = asked(selecter);
        assertArrayEquals(new String[]{READ, WRITE}, request.requestedPermissions);
        // Storage denied with no rationale due: the settings toast, and no dialog.
        answer(selecter, request, DENIED, DENIED);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
