/*
 * A sticker whose content is a single TextView; the setters and getText pass straight through to
 * that view.
 */
package com.melledor.textHelper.stickerViewText;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

public class StickerTextView extends StickerView2 {

    /**
     * Created by getMainView while the StickerView2 constructor runs. It has no initializer, so
     * that instance survives the subclass's own field initialization and is non-null for every
     * later call.
     */
    private TextView iv_main;

    public StickerTextView(Context context, OnTouchSticker onTouchSticker) {
        super(context, onTouchSticker);
    }

    @Override
    public View getMainView() {
        // Lazy creation returns the same TextView on repeated calls, so the view init adds as a
        // child is the one the setters change.
        if (iv_main == null) {

            iv_main = new TextView(getContext());

        }

        return iv_main;
    }
    public void setText(CharSequence text){
        iv_main.setText(text);
    }
    /**
     * TextView.setTextSize reads the value as scaled pixels (sp).
     */
    public void setTextSize1(float size){
        iv_main.setTextSize(size);
    }
    public void setGravity(int gravity){
        iv_main.setGravity(gravity);
    }
    public void setTypeface(Typeface font){
        iv_main.setTypeface(font);
    }
    public void setTextColor(int color){
        iv_main.setTextColor(color);
    }
    /**
     * Scales by horizontal physical dpi over the 160 baseline and rounds; with xdpi 320, 10 dp
     * becomes 20 px.
     */
    private int convertDpToPx(float dp){
        return  Math.round(dp*(getResources().getDisplayMetrics().xdpi/ DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Converts whatever CharSequence the view holds into a String, which drops any styling spans.
     */
    public String getText(){
        return iv_main.getText().toString();
    }
}
