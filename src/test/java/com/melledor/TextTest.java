/*
 * Robolectric tests that drive the collage editor's text feature through its views and check the
 * text stickers that appear as children of the sticker frame fl. Each test starts from
 * Host.photos(Color.RED, Color.BLUE), Host.editor(2, 2) and Host.frame(editor), then adds texts
 * through the text dialog. The helpers share the field dialog, which tap refreshes after idling
 * the main looper, so box and done act on whichever dialog tap read last.
 */
package com.melledor;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.melledor.Activities.CollageEditingActivity;
import com.melledor.textHelper.stickerViewText.StickerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Text stickers on the collage, from the editor's Text button. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {
    /**
     * Full-alpha ARGB values, matching what getCurrentTextColor and ColorDrawable.getColor return.
     */
    private static final int RED = 0xFFF44336, PURPLE = 0xFF9C27B0; // swatches 1 and 5
    private CollageEditingActivity editor;
    private FrameLayout fl;
    private Dialog dialog;

    @Before
    public void open() throws Exception {
        Host.photos(Color.RED, Color.BLUE);
        editor = Host.editor(2, 2);
        fl = editor.findViewById(R.id.flSticker);
        Host.frame(editor);
    }

    /**
     * Idles the main looper after the click so that posted work, such as showing a dialog, has run
     * before the latest dialog is read; callers that open a palette cast the returned text_picker
     * to AdapterView.
     */
    private View tap(int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // If the click opens no dialog, this stays the last dialog shown, and box and done go on
        // using it.
        dialog = ShadowDialog.getLatestDialog();
        return editor.findViewById(R.id.text_picker);
    }

    private EditText box() {
        return dialog.findViewById(R.id.edittext);
    }

    private void done() {
        dialog.findViewById(R.id.ll_donedialog).performClick();
    }

    /**
     * Returns the last child of fl, so this relies on each new sticker being appended at the end.
     */
    private StickerTextView add(String text) {
        tap(R.id.loutText);
        box().setText(text);
        done();
        return (StickerTextView) fl.getChildAt(fl.getChildCount() - 1);
    }

    private static void touch(View v, int... actions) {
        // The arguments are downTime 0, eventTime 0, the action, x 2, y 2 and metaState 0, so
        // every event lands 2 px from the view's top-left corner.
        for (int a : actions) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 2, 2, 0));
    }

    private static void select(View v) {
        touch(v, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    private static TextView main(View t) {
        return (TextView) ((StickerTextView) t).getMainView();
    }

    private int saveIcon() {
        return shadowOf(((ImageView) editor.findViewById(R.id.ivSave)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search that returns the first ColorPickerView in the tree, or null if there is
     * none.
     */
    private static View wheelField(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = wheelField(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return v instanceof ColorPickerView ? v : null;
    }

    @Test
    public void textsOnTheCollage() throws Exception {
        tap(R.id.loutText);
        assertTrue(dialog.isShowing());
        // Done with an empty box only shows a toast and adds no sticker.
        done();
        assertEquals("add text first", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fl.getChildCount());
        // The dialog stays open: a text typed in it then is added by Done, which closes it.
        box().setText("Hello");
        done();
        assertFalse(dialog.isShowing());
        StickerTextView hello = (StickerTextView) fl.getChildAt(0);
        // Ids count up from 0, so the second text gets 1.
        assertEquals(0, hello.getId());
        assertEquals("Hello", hello.getText());
        // While a text is pending, the save button shows the done-text icon.
        assertEquals(R.mipmap.ic_done_text, saveIcon());
        assertEquals(1, add("World").getId());

        // Selecting the sticker makes the colour, font, flip and front tools act on it.
        select(hello);
        AdapterView<?> palette = (AdapterView<?>) tap(R.id.iv_text_color);
        Host.tapItem(palette, 1);
        assertEquals(RED, main(hello).getCurrentTextColor());
        // A second tap on the swatch that is already chosen opens the colour-picker dialog.
        Host.tapItem(palette, 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog wheel = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView field = (ColorPickerView) wheelField(wheel.getWindow().getDecorView());
        touch(field, MotionEvent.ACTION_DOWN);
        wheel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(RED, field.getSelectedColor());
        assertEquals(field.getSelectedColor(), main(hello).getCurrentTextColor());
        Host.tapItem((AdapterView<?>) tap(R.id.iv_text_bg), 5);
        assertEquals(PURPLE, ((ColorDrawable) hello.getBackground()).getColor());
        tap(R.id.iv_font);
        Host.tapItem((AdapterView<?>) editor.findViewById(R.id.hlv_font), 2);
        // World, found by its id 1, keeps its typeface, so the font change reached only hello.
        assertNotEquals(main(fl.findViewById(1)).getTypeface(), main(hello).getTypeface());
        tap(R.id.iv_flip_vert);
        assertEquals(-1f, hello.getScaleX(), 0);
        tap(R.id.iv_front);
        // Bringing the sticker to the front moves it from index 0 to the last index, 1.
        assertSame(hello, fl.getChildAt(1));

        select(hello);
        View handle = hello.getChildAt(3);
        // The centre of the sticker's fourth child in fl's coordinates; before the save that child
        // covers the PURPLE background at this point, and after the save the final bitmap shows
        // PURPLE there.
        int x = hello.getLeft() + handle.getLeft() + handle.getWidth() / 2;
        int y = hello.getTop() + handle.getTop() + handle.getHeight() / 2;
        assertNotEquals(PURPLE, editor.getBitmapFromView(editor.findViewById(R.id.flImage)).getPixel(x, y));
        Host.screen(editor, "text_tools");
        tap(R.id.ivSave); // commits the text
        // The second save builds CollageEditingActivity.finalBitmap from the collage.
        tap(R.id.ivSave);
        assertEquals(PURPLE, CollageEditingActivity.finalBitmap.getPixel(x, y));
        Host.screen(editor, "text_saved");
    }

    @Test
    public void addPathTakesEnterAndTheSmallestSize() throws Exception {
        tap(R.id.loutText);
        ((SeekBar) dialog.findViewById(R.id.seek_text_size)).setProgress(5);
        box().setText("Hi");
        // Enter in the box adds the text and closes the dialog, as Done does.
        box().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(dialog.isShowing());
        assertEquals("Hi", main(fl.getChildAt(0)).getText().toString());
        // The expected size in pixels, for example 32 px where scaledDensity is 2.
        float sp16 = 16 * editor.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(sp16, main(fl.getChildAt(0)).getTextSize(), 0.01);
    }

    @Test
    public void editChangesTheSelectedText() throws Exception {
        StickerTextView hello = add("Hello");
        StickerTextView world = add("World");
        select(hello);
        tap(R.id.iv_edit);
        assertEquals("Hello", box().getText().toString());
        // Each click moves the alignment one step in this order, so after four clicks it is RIGHT,
        // which the sticker must keep after Done.
        for (int g : new int[]{Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT}) {
            dialog.findViewById(R.id.iv_align).performClick();
            assertEquals(g, box().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        box().setText("Hi");
        done();
        assertEquals("Hi", hello.getText());
        assertEquals(Gravity.RIGHT, main(hello).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // Editing touches only the selected sticker.
        assertEquals("World", world.getText());
    }

    @Test
    public void deleteRemovesOnlyTheSelectedText() throws Exception {
        StickerTextView hello = add("Hello");
        StickerTextView world = add("World");
        select(hello);
        tap(R.id.btndelete);
        assertEquals(1, fl.getChildCount());
        assertSame(world, fl.getChildAt(0));
        // With no stickers left, the save button goes back to its normal icon.
        assertEquals(R.drawable.save_selector, saveIcon());
        // Ids go on from the count and still find their entries after the delete.
        assertEquals(2, add("Again").getId());
        // World now sits at index 0 but still has id 1, and the colour tools still reach it.
        select(world);
        Host.tapItem((AdapterView<?>) tap(R.id.iv_text_color), 1);
        assertEquals(RED, main(world).getCurrentTextColor());
    }
}
