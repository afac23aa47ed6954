/*
 * Robolectric tests that drive the collage editor through Host.photos and Host.editor, then check
 * fragments by their Collage_n_t tags, each photo view's Uri tag against mSelectedImages, and the
 * colour drawn at each photo's centre. DragRecorder replaces View.startDragAndDrop and records the
 * drag's local state, so drop can replay a long-press drag as a DragEvent on another photo. Touch
 * helpers build MotionEvents by hand and idle the main looper after a swipe. A save is checked by
 * reading the single JPEG in the edit folder, comparing its pixels, deleting it and expecting the
 * share screen.
 */
package com.melledor;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melledor.Activities.CollageEditingActivity;
import com.melledor.Activities.ImageEditingActivity;
import com.melledor.Activities.ShareActivity;
import com.melledor.parser.Utils;
import com.melledor.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowView;

import java.io.File;

import static android.view.DragEvent.ACTION_DRAG_STARTED;
import static android.view.DragEvent.ACTION_DROP;
import static com.melledor.multiselect.ImagePickerActivity.mSelectedImages;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The collage editor: templates, photos, swap, move, flip, strip and save. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorTest.DragRecorder.class)
public class EditorTest {
    /** The system's part of a drag: keeps what startDrag was given. */
    @Implements(View.class)
    public static class DragRecorder extends ShadowView {
        /**
         * Static so drop can read it after the long press; it keeps the last drag's state from one
         * test to the next.
         */
        static Object state;

        @Implementation
        protected boolean startDragAndDrop(ClipData d, View.DragShadowBuilder b, Object state, int f) {
            DragRecorder.state = state;
            // Reports the drag as started, as the platform does when a drag begins.
            return true;
        }
    }

    private CollageEditingActivity editor;

    /** The n photos of the collage shown under tag (n 0: the one iv_Image). */
    private ImageView[] photos(String tag, int n) {
        // Looked up through the framework fragment manager, so the collage fragments must be
        // framework fragments for this to find them.
        View root = editor.getFragmentManager().findFragmentByTag(tag).getView();
        // With n 0 the array still has one slot, for the single iv_Image.
        ImageView[] s = new ImageView[Math.max(n, 1)];
        for (int i = 0; i < s.length; i++) {
            // Ids are resolved by name; e.g. n 3 gives iv_Image1, iv_Image2 and iv_Image3.
            s[i] = (ImageView) root.findViewById(editor.getResources().getIdentifier(
                    n == 0 ? "iv_Image" : "iv_Image" + (i + 1), "id", editor.getPackageName()));
        }
        return s;
    }

    /** Whether each photo shows its colour in b, drawn from origin. */
    private static boolean show(Bitmap b, View origin, ImageView[] s, int... colors) {
        int[] p = new int[2], o = new int[2];
        origin.getLocationInWindow(o);
        for (int i = 0; i < s.length; i++) {
            s[i].getLocationInWindow(p);
            // Samples the pixel at the photo's centre, moved into b's coordinates by origin's
            // window position; e.g. a 200 x 200 photo at (120, 300) with origin at (0, 80) is read
            // at (220, 320).
            int c = b.getPixel(p[0] - o[0] + s[i].getWidth() / 2, p[1] - o[1] + s[i].getHeight() / 2);
            // A summed channel difference up to 40 still matches, which allows for JPEG and
            // scaling error; e.g. (250, 5, 0) still counts as red.
            if (Math.abs(Color.red(c) - Color.red(colors[i])) + Math.abs(Color.green(c) - Color.green(colors[i]))
                    + Math.abs(Color.blue(c) - Color.blue(colors[i])) > 40) return false;
        }
        return true;
    }

    private void shows(ImageView[] s, int... colors) throws Exception {
        Host.await(() -> show(Host.frame(editor), editor.getWindow().getDecorView(), s, colors));
    }

    /** Save writes one yyyyMMdd_HHmmss.jpeg that shows the photos, and opens the share screen. */
    private void saves(ImageView[] s, int... colors) {
        Host.frame(editor);
        Host.frame(editor);
        editor.findViewById(R.id.ivSave).performClick();
        // The folder must hold only this save, which is why the file is deleted afterwards so the
        // next save counts one again.
        File[] files = new File(Environment.getExternalStorageDirectory(), Utils.Edit_Folder_name).listFiles();
        assertEquals(1, files.length);
        // Eight digits, an underscore, six digits and .jpeg, the yyyyMMdd_HHmmss form.
        assertTrue(files[0].getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        // Pixels are located relative to flImage, so the saved image is taken to cover the flImage
        // frame from its corner.
        assertTrue(show(BitmapFactory.decodeFile(files[0].getPath()), editor.findViewById(R.id.flImage), s, colors));
        files[0].delete();
        Host.next(editor, ShareActivity.class);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; only the action and position vary, with no meta
        // state.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger down at (x0, y0), moved in steps to (x1, y1), and up. */
    private static void swipe(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // Ten equal steps; e.g. from 50 to 90 each step moves 4 px.
        for (int i = 1; i <= 10; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        // Lets posted work, such as a click posted on UP, run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press on one photo, then the drag event delivered to the other. */
    static void drop(View from, View to, int action) {
        // The long click starts the drag that DragRecorder catches; the built event carries that
        // state to the target.
        from.performLongClick();
        to.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(DragRecorder.state).build());
    }

    @Test
    public void twoPhotoCollage() throws Exception {
        Host.photos(Color.RED, Color.GREEN);
        editor = Host.editor(2, 2);
        // Picked newest first: green, then red.
        ImageView[] s = photos("Collage_2_3", 2);
        assertEquals(mSelectedImages.get(0), s[0].getTag());
        assertEquals(mSelectedImages.get(1), s[1].getTag());
        shows(s, Color.GREEN, Color.RED);
        HorizontalListView strip = editor.findViewById(R.id.hlv_Collage_2);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // One child per two-photo template, five, matching templates[0] in
        // everySwapReordersThePickedList.
        assertEquals(5, strip.getChildCount());
        Host.screen(editor, "editor_2_3");

        // Position 1 is the second template, so Collage_2_2 replaces Collage_2_3.
        Host.tapItem(strip, 1);
        shadowOf(Looper.getMainLooper()).idle();
        s = photos("Collage_2_2", 2);
        assertEquals(mSelectedImages.get(0), s[0].getTag());
        assertNull(editor.getFragmentManager().findFragmentByTag("Collage_2_3"));
        shows(s, Color.GREEN, Color.RED);
        Object green = s[0].getTag(), red = s[1].getTag();
        drop(s[0], s[1], ACTION_DROP);
        // A drop swaps the two Uri tags, and the colours follow.
        assertEquals(red, s[0].getTag());
        assertEquals(green, s[1].getTag());
        shows(s, Color.RED, Color.GREEN);
        Matrix before = new Matrix(s[0].getImageMatrix());
        // A drag inside a photo pans its picture, which changes the image matrix.
        swipe(s[0], 50, 50, 90, 90);
        assertNotEquals(before, s[0].getImageMatrix());

        View flImage = editor.findViewById(R.id.flImage), flip = editor.findViewById(R.id.ll_flip);
        flip.performClick();
        // Each flip adds 180 to the frame's Y rotation instead of going back to 0.
        assertEquals(180f, flImage.getRotationY(), 0);
        flip.performClick();
        assertEquals(360f, flImage.getRotationY(), 0);
        editor.findViewById(R.id.ll_Templates).performClick();
        // The templates button toggles the strip between INVISIBLE and VISIBLE.
        assertEquals(View.INVISIBLE, strip.getVisibility());
        editor.findViewById(R.id.ll_Templates).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        Host.screen(editor, "editor_2_2_swapped");
        saves(s, Color.RED, Color.GREEN);
    }

    @Test
    public void sixPhotoCollage() throws Exception {
        Host.photos(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA);
        editor = Host.editor(6, 0);
        ImageView[] s = photos("Collage_6_1", 6);
        for (int i = 0; i < 6; i++) {
            assertEquals(mSelectedImages.get(i), s[i].getTag());
        }
        int[] newestFirst = {Color.MAGENTA, Color.CYAN, Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED};
        shows(s, newestFirst);
        assertEquals(2, ((HorizontalListView) editor.findViewById(R.id.hlv_Collage_6)).getChildCount());
        Host.screen(editor, "editor_6_1");
        saves(s, newestFirst);
    }

    @Test
    public void onePhotoCollageSwitchedByTouchOnScrolledStrip() throws Exception {
        Host.photos(Color.BLUE);
        editor = Host.editor(1, 0);
        shows(photos("Collage_1_1", 0), Color.BLUE);
        HorizontalListView strip = editor.findViewById(R.id.hlv_Collage_1);
        assertEquals(10, strip.getChildCount());
        // Scrolled to its end, the strip still maps a tap to the item under the finger.
        swipe(strip, 300, 30, 10, 30);
        swipe(strip, 300, 30, 10, 30);
        View last = strip.getChildAt(9);
        // The last item's centre in strip coordinates is its left minus the scroll; it must lie
        // inside the strip for the tap to land on it.
        float x = last.getLeft() - strip.getScrollX() + last.getWidth() / 2f;
        assertTrue(x < strip.getWidth());
        // A swipe with no movement is a tap: down and up at the same point.
        swipe(strip, x, 30, x, 30);
        ImageView[] s = photos("Collage_1_10", 0);
        assertEquals(mSelectedImages.get(0), s[0].getTag());
        // The earlier collage's views are gone from the frame.
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.fl_Collage_Fragment)).getChildCount());
        shows(s, Color.BLUE);
        Host.screen(editor, "editor_1_10");
        saves(s, Color.BLUE);
    }

    /** In every template of two to six photos a swap reorders the picked list with the photos. */
    @Test
    public void everySwapReordersThePickedList() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        // Template counts for two to six photos, in that order.
        int[] templates = {5, 7, 6, 2, 2};
        for (int n = 2; n <= 6; n++) {
            Host.photos(java.util.Arrays.copyOf(colors, n));
            editor = Host.editor(n, 0);
            HorizontalListView strip = editor.findViewById(editor.getResources().getIdentifier(
                    "hlv_Collage_" + n, "id", editor.getPackageName()));
            for (int t = 1; t <= templates[n - 2]; t++) {
                Host.tapItem(strip, t - 1);
                shadowOf(Looper.getMainLooper()).idle();
                ImageView[] s = photos("Collage_" + n + "_" + t, n);
                // Dropping the last photo onto the first swaps those two, and every slot's tag
                // must still match mSelectedImages at its index.
                drop(s[n - 1], s[0], ACTION_DROP);
                for (int i = 0; i < n; i++) {
                    assertEquals("Collage_" + n + "_" + t + " slot " + i, mSelectedImages.get(i), s[i].getTag());
                }
            }
        }
    }

    @Test
    public void swapOnDropOnlyAndTapVersusDrag() throws Exception {
        Host.photos(Color.RED, Color.GREEN);
        editor = Host.editor(2, 0);
        ImageView[] s = photos("Collage_2_1", 2);
        Object green = s[0].getTag(), red = s[1].getTag();
        // DRAG_STARTED reaches the target but must leave the tags as they are.
        drop(s[1], s[0], ACTION_DRAG_STARTED);
        assertEquals(green, s[0].getTag());
        drop(s[1], s[0], ACTION_DROP);
        assertEquals(red, s[0].getTag());
        assertEquals(green, s[1].getTag());
        shows(s, Color.RED, Color.GREEN);

        // A drag across the photo stops with the picture's corner at the frame's, and clicks nothing.
        swipe(s[1], 1, 1, s[1].getWidth() - 1, s[1].getHeight() - 1);
        float[] v = new float[9];
        s[1].getImageMatrix().getValues(v);
        // MTRANS_X and MTRANS_Y are the picture's top-left offset in the photo view, expected at 0
        // within half a pixel.
        assertEquals(0, v[Matrix.MTRANS_X], 0.5);
        assertEquals(0, v[Matrix.MTRANS_Y], 0.5);
        assertNull(shadowOf(editor).getNextStartedActivity());
        // A tap opens the photo editor on that photo, now the green one.
        swipe(s[1], 20, 20, 22, 21);
        assertEquals(ImageEditingActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // selectedUri holds the tapped photo's Uri, which after the swap is green's.
        assertEquals(green, CollageEditingActivity.selectedUri);
    }
}
