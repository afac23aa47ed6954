/*
 * Robolectric tests that drive the collage editor through Host. Photos are written and indexed,
 * the editor is reached, and a tap on a slot opens ImageEditingActivity. An effect in its strip is
 * tapped, then Done or Back finishes the editor, and close delivers the result to the collage. The
 * checks read drawn pixels: filtered sends one colour through a ColorFilter, centre renders a view
 * and samples its middle, and grey tells greyscale from black. CollageEditingActivity.isChanged
 * and SelectedImg are static and outlive a test, so reset clears them first.
 */
package com.melledor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melledor.Activities.CollageEditingActivity;
import com.melledor.Activities.ImageEditingActivity;
import com.melledor.multiselect.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo editor's effects, from a collage photo's tap to the collage's slot. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    @Before
    public void reset() {
        // Without this a test would inherit the previous test's flag, and backKeepsThePhoto's
        // final assert would depend on test order.
        CollageEditingActivity.isChanged = false;
        CollageEditingActivity.SelectedImg = "";
    }

    /** The colour a pixel of the given colour has once drawn through the filter. */
    private static int filtered(ColorFilter filter, int color) {
        // A filter acts only when drawing through a Paint, so the colour is drawn from one bitmap
        // onto a blank one instead of read back from the source.
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        source.eraseColor(color);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        new Canvas(pixel).drawBitmap(source, 0, 0, paint);
        return pixel.getPixel(0, 0);
    }

    /** The centre pixel of a view as drawn on the screen. */
    private static int centre(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Grey, and not black: a red photo turns mid grey (Glide's RGB_565 shifts green a little). */
    private static boolean grey(int color) {
        // Each pair of channels may differ by at most 8, so 0xFF7F827F passes (differences 3 and
        // 3, red 127); the red floor rejects black, whose channels are equal too.
        return Math.abs(Color.red(color) - Color.green(color)) <= 8
                && Math.abs(Color.green(color) - Color.blue(color)) <= 8 && Color.red(color) > 30;
    }

    private static void assertGrey(int color) {
        assertTrue("not grey: " + Integer.toHexString(color), grey(color));
    }

    /** Taps the photo in the given slot of the collage and opens the photo editor it starts. */
    private static ImageEditingActivity open(CollageEditingActivity editor, int slot) {
        editor.findViewById(slot).performClick();
        // Fails unless the photo editor was the last activity that the collage started.
        return Host.next(editor, ImageEditingActivity.class);
    }

    /** Hands the editor's result back to the collage, as the system does when it finishes. */
    private static void close(CollageEditingActivity editor, Activity photo) {
        // The editor must have called finish; its result code and intent come from its shadow and
        // reach the collage's onActivityResult.
        assertTrue(photo.isFinishing());
        shadowOf(editor).receiveResult(new Intent(editor, ImageEditingActivity.class),
                shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
    }

    @Test
    public void greyEffectReplacesTheTappedPhoto() throws Exception {
        // photo0 is blue and photo1 red; the index lists newest first, so the picker's first item,
        // which lands in slot 1, is red.
        Host.photos(Color.BLUE, Color.RED); // the picker lists newest first: photo 1 is red
        CollageEditingActivity editor = Host.editor(2, 0);
        ImageEditingActivity photo = open(editor, R.id.iv_Image1);
        AdapterView<?> strip = (AdapterView<?>) photo.findViewById(R.id.hlvEffects);
        // The strip holds 19 effects, the same count that everyPositionShowsItsOwnNamedEffect
        // walks.
        assertEquals(19, strip.getAdapter().getCount());
        ImageView ivPhoto = (ImageView) photo.findViewById(R.id.ivPhoto);
        // Position 1 is the effect that everyPositionShowsItsOwnNamedEffect finds grey.
        Host.tapItem(strip, 1);
        Host.screen(photo, "effects_grey");
        assertGrey(centre(ivPhoto));

        photo.findViewById(R.id.btnDone).performClick();
        close(editor, photo);
        View slot = editor.findViewById(R.id.iv_Image1);
        // Done saves the edited picture to a file, and its path becomes the slot's tag.
        String path = slot.getTag().toString();
        assertTrue(path.endsWith(".jpg"));
        assertEquals(path, ImagePickerActivity.mSelectedImages.get(0).toString());
        // Decoding the saved file checks that the effect was written to disk, not only shown on
        // screen.
        assertGrey(BitmapFactory.decodeFile(path).getPixel(10, 10));
        // The slot's picture loads in the background and fades in, so frames keep being drawn
        // until its centre is grey, for up to ten seconds.
        Host.await(() -> {
            Host.frame(editor);
            return grey(centre(slot));
        });
        Host.screen(editor, "effects_collage");
        assertGrey(centre(slot));
    }

    /** After a swap the edit replaces the tapped photo's entry, and the other photo keeps its picture. */
    @Test
    @Config(shadows = EditorTest.DragRecorder.class)
    public void editAfterSwapKeepsTheOtherPhoto() throws Exception {
        // Newest first, slot 1 gets blue and slot 2 red.
        Host.photos(Color.RED, Color.BLUE);
        CollageEditingActivity editor = Host.editor(2, 0);
        View one = editor.findViewById(R.id.iv_Image1), two = editor.findViewById(R.id.iv_Image2);
        // Slot 1's tag before the swap is the blue photo's entry.
        Object blue = one.getTag();
        // After this drop the two slots have traded photos, so the tapped slot 1 now holds red.
        EditorTest.drop(two, one, DragEvent.ACTION_DROP);
        ImageEditingActivity photo = open(editor, R.id.iv_Image1);
        Host.tapItem((AdapterView<?>) photo.findViewById(R.id.hlvEffects), 1);
        photo.findViewById(R.id.btnDone).performClick();
        close(editor, photo);
        // The list must hold the edited file's path first and the blue photo's entry second.
        assertEquals(Arrays.asList(one.getTag(), blue), ImagePickerActivity.mSelectedImages);
        // Low memory empties the image loader's caches; a picture still on screen is not among them.
        Glide.get(editor).clearMemory();
        Host.await(() -> {
            Host.frame(editor);
            int c = centre(two);
            // Slot 1 must be grey and slot 2 strongly blue (blue over 200, red under 60) even
            // after the caches are emptied.
            return grey(centre(one)) && Color.blue(c) > 200 && Color.red(c) < 60;
        });
    }

    @Test
    public void backKeepsThePhoto() throws Exception {
        Host.photos(Color.RED, Color.BLUE);
        CollageEditingActivity editor = Host.editor(2, 0);
        // A copy, so that changes to the static list cannot alter the snapshot.
        List<Uri> before = new ArrayList<>(ImagePickerActivity.mSelectedImages);
        Object tag = editor.findViewById(R.id.iv_Image2).getTag();
        ImageEditingActivity photo = open(editor, R.id.iv_Image2);
        // Position 15 is Invert, so the photo is changed before Back discards it.
        Host.tapItem((AdapterView<?>) photo.findViewById(R.id.hlvEffects), 15);
        photo.findViewById(R.id.btnBack).performClick();
        close(editor, photo);
        assertEquals(tag, editor.findViewById(R.id.iv_Image2).getTag());
        assertEquals(before, ImagePickerActivity.mSelectedImages);
        // Back must leave the tag, the list and the change flag as they were.
        assertFalse(CollageEditingActivity.isChanged);
    }

    @Test
    public void everyPositionShowsItsOwnNamedEffect() throws Exception {
        // The editor reads its picture from the static selectedUri, so this is set before it is
        // built with no intent.
        CollageEditingActivity.selectedUri = Uri.parse(Host.photos(Color.RED).get(0));
        ImageEditingActivity photo = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        AdapterView<?> strip = (AdapterView<?>) photo.findViewById(R.id.hlvEffects);
        // Distinct channels let each effect's filter give a distinct colour.
        int color = Color.rgb(200, 100, 50);
        Set<Integer> seen = new HashSet<>();
        int[] at = new int[19];
        for (int i = 0; i < 19; i++) {
            // A null convertView makes the adapter build each item fresh, whether or not it is on
            // screen.
            View item = strip.getAdapter().getView(i, null, strip);
            at[i] = filtered(((ImageView) item.findViewById(R.id.effect_img)).getColorFilter(), color);
            seen.add(at[i]);
            if (i == 15) {
                assertEquals("Invert", ((TextView) item.findViewById(R.id.effect_name)).getText().toString());
            }
        }
        // 19 distinct results means no two positions share a filter.
        assertEquals(19, seen.size());
        // Position 0 leaves the colour untouched.
        assertEquals(color, at[0]);
        assertGrey(at[1]);
        // Inverting gives 255-200=55, 255-100=155 and 255-50=205.
        assertEquals(Color.rgb(55, 155, 205), at[15]);
    }
}
