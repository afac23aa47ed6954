/*
 * Tests of the home screen: Start, the My Creations list, each row's picture, share and delete,
 * and Back to the exit screen. Pictures are written into Utils.Edit_Folder_name on external
 * storage, and saved records each one's colour by path, so a row can be checked against the file
 * it opens. Utils.IMAGEALLARY is a static list that the shown rows follow by position; it is
 * cleared before each test so the list is rebuilt from the folder alone. Helpers tap a row's
 * controls by list position and read back the dialog, the share intent or the toast.
 */
package com.melledor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.melledor.Activities.CollageSelecterActivity;
import com.melledor.Activities.ExitScreen;
import com.melledor.Activities.SplashActivity;
import com.melledor.parser.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, My Creations and the way out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private File folder;
    /**
     * Each saved picture's colour, keyed by its path, so a row's picture can be matched to its
     * file.
     */
    private final java.util.Map<String, Integer> colors = new java.util.HashMap<>();

    @Before
    public void setUp() {
        // Static, so without clearing it a test would see the previous test's entries.
        Utils.IMAGEALLARY.clear();
        folder = new File(Environment.getExternalStorageDirectory(), Utils.Edit_Folder_name);
        folder.mkdirs();
    }

    /** A saved picture of the colour, with a little noise as in a photo (a plain one packs under 1 KB). */
    private File saved(String name, int color) throws Exception {
        int[] px = new int[200 * 200];
        // Seeded by the colour, so each picture's noise is the same on every run.
        java.util.Random random = new java.util.Random(color);
        for (int i = 0; i < px.length; i++) {
            // nextInt(16) times 0x10101 puts one value from 0 to 15 in each of red, green and
            // blue; RED XOR 0x050505 is 0xFFFA0505, still plainly red.
            px[i] = color ^ random.nextInt(16) * 0x10101;
        }
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        // The name's suffix picks PNG or JPEG, at quality 90.
        Bitmap.createBitmap(px, 200, 200, Bitmap.Config.ARGB_8888).compress(name.endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        colors.put(file.getPath(), color);
        return file;
    }

    /**
     * A file of size zero bytes; tiny.jpg at exactly 1024 bytes is not over 1 KB, and notes.txt is
     * not an image.
     */
    private void write(String name, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        out.write(new byte[size]);
        out.close();
    }

    private static ListView creations(SplashActivity home) {
        home.findViewById(R.id.btnCreations).performClick();
        // Runs the main looper so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.lvCreations);
    }

    /** The row view that shows the given position of the list. */
    private static View row(ListView list, int position) {
        // getChildAt counts only rows on screen, so the first visible position is subtracted from
        // the list position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void delete(ListView list, int position) {
        row(list, position).findViewById(R.id.imgDelete).performClick();
        // Delete asks first; this confirms with the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Uri shared(SplashActivity home, ListView list, int position) {
        row(list, position).findViewById(R.id.imgShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the ACTION_SEND with the file's Uri.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The strongest of red, green and blue in the full-screen picture that a tap on the row's picture opens. */
    private static int fullScreenColor(ListView list, int position) {
        row(list, position).findViewById(R.id.imgIcon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView img = dialog.findViewById(R.id.imgDisplay);
        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
        dialog.dismiss();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int red = Color.red(pixel), green = Color.green(pixel), blue = Color.blue(pixel);
        // The strongest channel decides: a pixel of (250, 5, 5) gives RED, and a tie between green
        // and blue gives BLUE.
        return red > green && red > blue ? Color.RED : green > blue ? Color.GREEN : Color.BLUE;
    }

    @Test
    public void startOpensTemplatesAndMyCreationsListsAndDeletes() throws Exception {
        saved("20240101_100000.jpeg", Color.RED);
        saved("20240101_100001.jpeg", Color.BLUE);
        SplashActivity home = Host.home();
        assertEquals("Start", ((Button) home.findViewById(R.id.btnStart)).getText().toString());
        assertEquals("My Creations", ((Button) home.findViewById(R.id.btnCreations)).getText().toString());
        home.findViewById(R.id.btnStart).performClick();
        Host.next(home, CollageSelecterActivity.class);

        ListView list = creations(home);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Only the two saved pictures are listed.
        assertEquals(2, list.getCount());
        Host.await(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.imgIcon)).getDrawable() != null);
        Host.screen(home, "home_creations");

        // Both files are taken before the delete, which changes the list.
        File first = new File(Utils.IMAGEALLARY.get(0));
        File second = new File(Utils.IMAGEALLARY.get(1));
        delete(list, 0);
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, list.getCount());
        Host.screen(home, "home_deleted");
    }

    @Test
    public void rowPictureShareAndDeleteFollowTheRowsFile() throws Exception {
        saved("a.jpg", Color.RED);
        saved("b.jpg", Color.GREEN);
        saved("c.jpg", Color.BLUE);
        SplashActivity home = Host.home();
        ListView list = creations(home);
        // Taken from IMAGEALLARY because the app decides the rows' order.
        File row1 = new File(Utils.IMAGEALLARY.get(1));
        assertEquals((int) colors.get(row1.getPath()), fullScreenColor(list, 1));
        assertEquals(Uri.fromFile(row1), shared(home, list, 1));

        // Scrolled one row down, the first row's view shows the third row and opens its own file.
        View first = row(list, 0);
        // The second row's top is one row's height plus any divider, so scrolling by it moves
        // exactly one row.
        int step = row(list, 1).getTop();
        list.scrollListBy(step);
        // The same view object now shows row 2, so its taps must follow the row it shows and not
        // the one it was built for.
        assertSame(first, row(list, 2));
        assertEquals((int) colors.get(Utils.IMAGEALLARY.get(2)), fullScreenColor(list, 2));
        assertEquals(Uri.fromFile(new File(Utils.IMAGEALLARY.get(2))), shared(home, list, 2));
        // Scrolls back so the deletes below start from the top.
        list.scrollListBy(-step);

        // After the first row goes, the row left (now the first) still opens and shares its own file.
        delete(list, 0);
        assertEquals((int) colors.get(row1.getPath()), fullScreenColor(list, 0));
        assertEquals(Uri.fromFile(row1), shared(home, list, 0));

        delete(list, 0);
        delete(list, 0);
        assertFalse(row1.exists());
        assertEquals(0, list.getCount());
        // Deleting the last row toasts the empty message.
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCreationsListsOnlyImagesOverOneKbAndToastsWhenNone() throws Exception {
        SplashActivity home = Host.home();
        ListView list = creations(home);
        // An empty folder toasts and hides the list.
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.getVisibility());

        File big = saved("big.png", Color.GREEN);
        write("tiny.jpg", 1024);
        write("notes.txt", 4096);
        ShadowToast.reset();
        creations(home);
        // A second tap shows the same list, not one with each file twice.
        creations(home);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getCount());
        assertEquals(big.getPath(), Utils.IMAGEALLARY.get(0));
        // After the reset, no new toast means the list was found non-empty.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensExitScreenAndFinishesHome() throws Exception {
        // The server runs on its default data, and the finally stops it even when an assert fails.
        Host.startWeb();
        try {
            SplashActivity home = Host.home();
            home.onBackPressed();
            // Back finishes the home screen as well as starting the exit screen.
            assertTrue(home.isFinishing());
            ExitScreen exit = Host.next(home, ExitScreen.class);
            Host.await(() -> exit.findViewById(R.id.pb).getVisibility() == View.GONE);
            Host.screen(exit, "home_back_exit");
        } finally {
            Host.stopWeb();
        }
    }
}
