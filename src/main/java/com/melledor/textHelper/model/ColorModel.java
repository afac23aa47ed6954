/*
 * Holds a text colour paired with either a thumbnail colour or a drawable image. Each constructor
 * fills only one of the two, so the other keeps its default: 0 for thumbColor, null for
 * transImage.
 */
package com.melledor.textHelper.model;

import android.graphics.drawable.Drawable;

public class ColorModel {

    int thumbColor;
    Drawable transImage;
    int textColor;

    public ColorModel(Drawable transImage, int textColor) {
        this.textColor = textColor;
        this.transImage = transImage;
    }

    public ColorModel(int thumbColor, int textColor) {
        this.thumbColor = thumbColor;
        this.textColor = textColor;
    }

    public int getThumbColor() {
        return thumbColor;
    }

    public Drawable getTransImage() {
        return transImage;
    }

    public void setTransImage(Drawable transImage) {
        this.transImage = transImage;
    }

    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
