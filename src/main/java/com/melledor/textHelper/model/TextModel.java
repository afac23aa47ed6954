/*
 * Bundles an id, a StickerTextView and a piece of text. The no-argument constructor leaves the
 * view and text null and the id 0 until the setters fill them. The stored text is kept separately
 * and is never read from the view.
 */
package com.melledor.textHelper.model;

import com.melledor.textHelper.stickerViewText.StickerTextView;

public class TextModel {

    CharSequence text;
    StickerTextView stickerTextView;
    int id;

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public TextModel(){

    }

    public TextModel(int id, StickerTextView stickerTextView, CharSequence text) {
        this.stickerTextView = stickerTextView;
        this.id = id;
        this.text = text;
    }

    public StickerTextView getStickerTextView() {
        return stickerTextView;
    }

    public void setStickerTextView(StickerTextView stickerTextView) {
        this.stickerTextView = stickerTextView;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
