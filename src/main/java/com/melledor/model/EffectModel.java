/*
 * Holds one effect entry: a name, an int image value and an android.media.effect.Effect. Its four
 * constructors each set a different subset of these, and setters can fill the rest later.
 */
package com.melledor.model;

import android.media.effect.Effect;

public class EffectModel {
    int effectimg;

    String name;

    Effect applyeffect;
    /**
     * The only constructor that sets applyeffect; the others leave it null until setApplyeffect is
     * called.
     */
    public EffectModel(String name,int effectimg,Effect applyeffect) {
        this.applyeffect = applyeffect;
        this.effectimg = effectimg;
        this.name = name;
    }


    /**
     * name and applyeffect stay null.
     */
    public EffectModel(int effectimg) {
        this.effectimg = effectimg;
    }

    /**
     * effectimg stays 0 and applyeffect stays null.
     */
    public EffectModel(String name) {
        this.name = name;
    }

    public Effect getApplyeffect() {
        return applyeffect;
    }

    public void setApplyeffect(Effect applyeffect) {
        this.applyeffect = applyeffect;
    }

    public EffectModel(String name, int effectimg) {
        this.name = name;
        this.effectimg = effectimg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEffectimg() {
        return effectimg;
    }

    public void setEffectimg(int effectimg) {
        this.effectimg = effectimg;
    }


}
