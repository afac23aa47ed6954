/*
 * Pairs a sticker ID with a selected flag, both settable so a caller can toggle selection on an
 * existing instance.
 */
package com.melledor.model;

public class StickerModel {

    /**
     * Boxed, but every assignment comes from an int parameter, so the unboxing in getStickerId
     * cannot meet null.
     */
    Integer stickerId;
    boolean isSelected;

    public StickerModel(int id, boolean selected) {
        this.stickerId = id;
        this.isSelected = selected;
    }

    public int getStickerId() {
        return stickerId;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
