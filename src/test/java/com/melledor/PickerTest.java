/*
 * Robolectric tests for the multi-photo picker, reached from home through the template screen:
 * they tap grid cells and Done, then check each cell's mark, the toasts, the static list of picked
 * Uris and the results handed back down the chain. The picked and passed-in Uri lists are static
 * on ImagePickerActivity and CollageSelecterActivity, so setUp clears both before each test.
 * picker() also keeps home and selecter, so a test can hand the picker's ToHome result back to the
 * screens below it.
 */
package com.melledor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.melledor.Activities.CollageEditingActivity;
import com.melledor.Activities.CollageSelecterActivity;
import com.melledor.Activities.SplashActivity;
import com.melledor.multiselect.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo picker: picks as many photos as the template takes, opens the editor, unwinds home. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Paths in the order Host.photos made them: red, green, blue at indices 0..2. Grid positions
     * run the other way, so position 0 is paths.get(2) and position 2 is paths.get(0).
     */
    private List<String> paths;
    /**
     * Kept so results can be handed back to the screens under the picker.
     */
    private SplashActivity home;
    private CollageSelecterActivity selecter;

    @Before
    public void setUp() throws Exception {
        // Static lists outlive a test, so without clearing them earlier picks would be counted and
        // marked again.
        ImagePickerActivity.mSelectedImages.clear();
        // Entries here start the picker with those photos already picked (see the last test), so a
        // leftover would skew every later test.
        CollageSelecterActivity.image_uris.clear();
        // Oldest first; the picker lists them newest first: blue, green, red.
        paths = Host.photos(Color.RED, Color.GREEN, Color.BLUE);
        // With gallery access granted, the template tap opens the picker at once instead of the
        // permission request TemplateTest drives.
        Host.grantGallery();
    }

    /** Home, Start, the third two-photo template: the picker. */
    private ImagePickerActivity picker() {
        home = Host.home();
        selecter = Host.templates(home);
        return Host.picker(selecter, 2, 2);
    }

    private static AdapterView<?> grid(Activity picker) {
        return (AdapterView<?>) picker.findViewById(R.id.gvImages);
    }

    private static boolean marked(Activity picker, int position) {
        AdapterView<?> grid = grid(picker);
        // A null convertView makes the adapter build a fresh cell from the current selection, so
        // the mark read here is never a stale recycled view.
        View cell = grid.getAdapter().getView(position, null, grid);
        return cell.findViewById(R.id.ivMark).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pickTwoOpensEditorAndEditorOkUnwindsHome() throws Exception {
        ImagePickerActivity picker = picker();
        // Green (position 1) is tapped before blue (position 0); the order of taps becomes the
        // order of the list.
        Host.tapItem(grid(picker), 1);
        Host.tapItem(grid(picker), 0);
        Host.screen(picker, "picker_two_picked");
        assertTrue(marked(picker, 0) && marked(picker, 1) && !marked(picker, 2));
        picker.findViewById(R.id.btnDone).performClick();
        // Peek leaves the intent queued for Host.next, and keeps it so the editor's result can be
        // returned against the same request.
        Intent toEditor = shadowOf(picker).peekNextStartedActivityForResult().intent;
        Host.next(picker, CollageEditingActivity.class);
        // Green picked first, then blue.
        assertEquals(Arrays.asList(Uri.parse(paths.get(1)), Uri.parse(paths.get(2))),
                ImagePickerActivity.mSelectedImages);

        // The editor ends with RESULT_OK and no data, so the picker must finish itself and add
        // ToHome to its own result.
        shadowOf(picker).receiveResult(toEditor, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(result.getBooleanExtra("ToHome", false));

        // The picker's result goes back to the template screen, which finishes passing ToHome on;
        // home stays open at the bottom.
        shadowOf(selecter).receiveResult(picker.getIntent(), Activity.RESULT_OK, result);
        assertTrue(selecter.isFinishing());
        assertTrue(shadowOf(selecter).getResultIntent().getBooleanExtra("ToHome", false));
        assertFalse(home.isFinishing());
    }

    @Test
    public void doneNeedsTheCountAndAPickPastItIsRefused() {
        ImagePickerActivity picker = picker();
        Host.tapItem(grid(picker), 0);
        picker.findViewById(R.id.btnDone).performClick();
        // One pick out of two: Done only toasts and starts nothing.
        assertEquals("Pick 2 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        Host.tapItem(grid(picker), 1);
        // Green makes two picks, so a tap on red (position 2) is refused with a toast and left
        // unmarked.
        Host.tapItem(grid(picker), 2);
        assertEquals("You can pick only 2 photos", ShadowToast.getTextOfLatestToast());
        assertFalse(marked(picker, 2));
        // Unpicking frees the place for another photo.
        Host.tapItem(grid(picker), 0);
        Host.tapItem(grid(picker), 2);
        picker.findViewById(R.id.btnDone).performClick();
        // Blue was removed and red added last, so the list keeps green first: paths 1 then paths
        // 0.
        assertEquals(Arrays.asList(Uri.parse(paths.get(1)), Uri.parse(paths.get(0))),
                ImagePickerActivity.mSelectedImages);
        Host.next(picker, CollageEditingActivity.class);
    }

    @Test
    public void photosPassedInStartPickedAndCount() {
        // Red (paths 0) is passed in before the picker opens; it appears at grid position 2.
        CollageSelecterActivity.image_uris.add(Uri.parse(paths.get(0)));
        ImagePickerActivity picker = picker();
        assertTrue(marked(picker, 2));
        Host.tapItem(grid(picker), 0);
        // Red plus blue already fill the count of 2, so the tap on green is refused.
        Host.tapItem(grid(picker), 1);
        assertEquals("You can pick only 2 photos", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.btnDone).performClick();
        // The passed-in photo keeps first place and the tapped one follows.
        assertEquals(Arrays.asList(Uri.parse(paths.get(0)), Uri.parse(paths.get(2))),
                ImagePickerActivity.mSelectedImages);
    }
}
