/*
 * Tests the flow after Save in the collage editor. The share screen shows the very bitmap the
 * editor keeps in a static field, writes it to a file and sends it through a chooser, and its Home
 * button unwinds each screen down to home, whose creations list then shows the file. returnTo
 * hands each finished screen's result to the screen beneath it, in order share, editor, picker,
 * template screen, home. setUp clears the static edit flag and the list of saved creations so
 * earlier tests leave nothing behind.
 */
package com.melledor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.melledor.Activities.CollageEditingActivity;
import com.melledor.Activities.CollageSelecterActivity;
import com.melledor.Activities.ShareActivity;
import com.melledor.Activities.SplashActivity;
import com.melledor.multiselect.ImagePickerActivity;
import com.melledor.parser.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The share screen after Save, and the way home. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        // A static flag that would otherwise carry a previous test's edits into this one.
        CollageEditingActivity.isChanged = false;
        // The static list of saved creation paths; cleared so the home list counts only this
        // test's save (one entry).
        Utils.IMAGEALLARY.clear();
        // Two photos for the two-photo template the tests use.
        Host.photos(Color.RED, Color.BLUE);
        Host.grantGallery();
    }

    /** Hands the result that `done` finished with to the screen that started it. */
    private static void returnTo(Activity caller, Activity done) {
        // A result only exists once the screen has finished itself.
        assertTrue(done.isFinishing());
        // The finished screen's own starting intent is passed so the caller matches it to the
        // request it made.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // Runs whatever the caller posted while handling the result before the next step reads its
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the editor twice, as the display would, and saves: the share screen opens. */
    private static ShareActivity save(CollageEditingActivity editor) {
        Host.frame(editor);
        Host.frame(editor);
        editor.findViewById(R.id.ivSave).performClick();
        return Host.next(editor, ShareActivity.class);
    }

    @Test
    public void savedCollageIsSharedAndHomeListsIt() throws Exception {
        // Host.editor's steps, keeping each screen to hand the results back down.
        SplashActivity home = Host.home();
        CollageSelecterActivity selecter = Host.templates(home);
        ImagePickerActivity picker = Host.picker(selecter, 2, 2);
        // Picks two photos in the picker and returns the editor it opens.
        CollageEditingActivity editor = Host.pick(picker, 2);

        ShareActivity share = save(editor);
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ivFinal)).getDrawable()).getBitmap();
        // The same Bitmap object, not a copy or re-decode.
        assertSame(CollageEditingActivity.finalBitmap, shown);
        Host.screen(share, "share");
        File saved = new File(CollageEditingActivity.finalSharePath);
        // More than 1024 bytes, so an encoded image was written and not an empty file.
        assertTrue(saved.length() > 1024);

        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream is the file Uri of the saved path.
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.btnHome).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        returnTo(editor, share);
        returnTo(picker, editor);
        // The editor's OK makes the picker add ToHome, as in PickerTest.
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("ToHome", false));
        returnTo(selecter, picker);
        returnTo(home, selecter);
        // The unwinding stops at home, which stays open.
        assertFalse(home.isFinishing());

        home.findViewById(R.id.btnCreations).performClick();
        ListView list = home.findViewById(R.id.lvCreations);
        assertEquals(1, list.getCount());
        // The single creation is the file just saved.
        assertEquals(saved.getPath(), Utils.IMAGEALLARY.get(0));
        // Waits for the first row to exist with its thumbnail set before the screen is captured.
        Host.await(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.imgIcon)).getDrawable() != null);
        Host.screen(home, "share_home_creations");
    }

    @Test
    public void backReturnsToTheEditorAsItWas() throws Exception {
        CollageEditingActivity editor = Host.editor(2, 2);
        ShareActivity share = save(editor);
        // Kept to compare the editor's collage with what was saved.
        Bitmap saved = CollageEditingActivity.finalBitmap;

        // Back instead of Home: the editor should stay open, unchanged.
        share.onBackPressed();
        returnTo(editor, share);
        assertFalse(editor.isFinishing());
        View collage = editor.findViewById(R.id.flImage);
        // sameAs compares pixels, so the collage must match the saved bitmap exactly after
        // returning.
        assertTrue(editor.getBitmapFromView(collage).sameAs(saved));
        Host.screen(editor, "share_back_editor");
    }
}
