/*
 * Tests image stickers. Picks are marked on the sticker screen opened from the editor, across its
 * two lists, and Done places one StickerView per pick in the editor's sticker layer. Touches on
 * the collage then move, select and delete those stickers. The checks read pixels from the
 * editor's rendered collage: edit() finds the near-white frame or handle a selected sticker shows,
 * and the saved bitmap must keep the stickers without it. open() builds a fresh two-photo editor
 * and draws a frame before each test.
 */
package com.melledor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.melledor.Activities.AddStickerActivity;
import com.melledor.Activities.CollageEditingActivity;
import com.melledor.utils.StickerUtils;
import com.melledor.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Image stickers picked on the sticker screen and placed on the collage. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    private CollageEditingActivity editor;
    /**
     * The sticker layer; each placed sticker is one child here.
     */
    private FrameLayout fl;
    /**
     * The collage view that receives the touches and is rendered for pixel checks.
     */
    private View image;

    @Before
    public void open() throws Exception {
        Host.photos(Color.RED, Color.BLUE);
        editor = Host.editor(2, 2);
        fl = editor.findViewById(R.id.flSticker);
        image = editor.findViewById(R.id.flImage);
        Host.frame(editor);
    }

    private AddStickerActivity stickers() {
        editor.findViewById(R.id.loutSticker).performClick();
        return Host.next(editor, AddStickerActivity.class);
    }

    private void back(AddStickerActivity screen, int button) {
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        // Only the result code is returned, with no data.
        shadowOf(editor).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
    }

    private void touch(int action, int x, int y) {
        // Down and event times are 0 and meta state 0; x and y are in the collage view's own
        // pixels.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private Bitmap render() {
        // Runs posted work first so moves, selections and removals are drawn.
        shadowOf(Looper.getMainLooper()).idle();
        return editor.getBitmapFromView(image);
    }

    /** The white frame or a handle drawn at a picture's corner. */
    private static boolean edit(Bitmap b, int x, int y) {
        // A 5x5 square, 2 px either way, allows for lines off by a pixel; the point must lie at
        // least 2 px inside the bitmap or getPixel throws.
        for (int i = x - 2; i <= x + 2; i++) {
            for (int j = y - 2; j <= y + 2; j++) {
                int c = b.getPixel(i, j);
                // All three channels above 230 count as the white frame.
                if (Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230) return true;
            }
        }
        return false;
    }

    private static boolean marked(AdapterView<?> grid, int position) {
        // A fresh cell from the adapter, so the mark reflects the current selection.
        return grid.getAdapter().getView(position, null, grid)
                .findViewById(R.id.iv_Selected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void stickersOnTheCollage() throws Exception {
        AddStickerActivity screen = stickers();
        AdapterView<?> grid = screen.findViewById(R.id.gvStickers);
        Host.tapItem(grid, 0);
        // After the first sticker of one list, the second list's second sticker is picked.
        screen.findViewById(R.id.btnList2).performClick();
        Host.tapItem(grid, 1);
        back(screen, R.id.btnDone);
        // One view per pick, in the order picked.
        assertEquals(2, fl.getChildCount());
        StickerView first = (StickerView) fl.getChildAt(0), last = (StickerView) fl.getChildAt(1);
        // Both pictures stand centred, a third of the 288 px collage wide: 96..192.
        assertEquals(288, fl.getWidth());
        Bitmap shown = render();
        // The centre shows the last-added sticker, drawn on top.
        int lastColor = shown.getPixel(144, 144);
        // The last-added sticker starts selected: its top-left corner at (96,96) shows the frame.
        assertTrue(edit(shown, 96, 96));
        Host.screen(editor, "sticker_added");

        touch(MotionEvent.ACTION_DOWN, 144, 144);
        // A drag of (-60,+70) moves its centre from (144,144) to (84,214) and its top-left corner
        // from (96,96) to (36,166).
        touch(MotionEvent.ACTION_MOVE, 84, 214);
        touch(MotionEvent.ACTION_UP, 84, 214);
        shown = render();
        assertEquals(lastColor, shown.getPixel(84, 214));
        // With the last sticker moved away, the centre now shows the first one.
        assertNotEquals(lastColor, shown.getPixel(144, 144));
        assertTrue(edit(shown, 36, 166));

        // A tap on the first sticker selects it: its corner is framed and the moved sticker's
        // corner is not.
        tap(144, 144);
        shown = render();
        assertTrue(edit(shown, 96, 96));
        assertFalse(edit(shown, 36, 166));
        Host.screen(editor, "sticker_other_in_edit");
        // A tap on the handle at the selected sticker's corner removes that sticker, leaving only
        // the last.
        tap(96, 96);
        assertEquals(1, fl.getChildCount());
        assertSame(last, fl.getChildAt(0));

        // Selecting the moved sticker again puts its frame at (36,166) before saving.
        tap(84, 214);
        assertTrue(edit(render(), 36, 166));
        editor.findViewById(R.id.ivSave).performClick();
        Bitmap saved = CollageEditingActivity.finalBitmap;
        // The saved image keeps the sticker's pixels.
        assertEquals(lastColor, saved.getPixel(84, 214));
        assertFalse(edit(saved, 36, 166));
        // No frame or handle at the moved sticker's top-left (36,166), top-right (36+96=132,166)
        // or bottom-right (132,166+96=262).
        assertFalse(edit(saved, 132, 166));
        assertFalse(edit(saved, 132, 262));
        Host.screen(editor, "sticker_saved");
    }

    @Test
    public void selectionToggles() throws Exception {
        AddStickerActivity screen = stickers();
        AdapterView<?> grid = screen.findViewById(R.id.gvStickers);
        Host.tapItem(grid, 0);
        // A second tap on the same sticker unpicks it.
        Host.tapItem(grid, 0);
        assertTrue(StickerUtils.SelectedSticker.isEmpty());
        assertFalse(marked(grid, 0));

        Host.tapItem(grid, 0);
        screen.findViewById(R.id.btnList2).performClick();
        // Marks are kept per list: position 0 on the second list is unmarked though the first
        // list's position 0 is picked.
        assertFalse(marked(grid, 0));
        Host.tapItem(grid, 1);
        assertTrue(marked(grid, 1));
        screen.findViewById(R.id.btnList1).performClick();
        assertTrue(marked(grid, 0));
        assertFalse(marked(grid, 1));
        // Picks from both lists are kept together.
        assertEquals(2, StickerUtils.SelectedSticker.size());
        Host.screen(screen, "sticker_marks");
        back(screen, R.id.btnBack);
        // Back discards the picks: nothing is placed.
        assertEquals(0, fl.getChildCount());

        screen = stickers();
        // Reopening shows no earlier mark, and Done then places nothing.
        assertFalse(marked((AdapterView<?>) screen.findViewById(R.id.gvStickers), 0));
        back(screen, R.id.btnDone);
        assertEquals(0, fl.getChildCount());
    }
}
