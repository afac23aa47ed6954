package com.melledor.multiselect;

/**
 * Picker settings handed to ImagePickerActivity.setConfig before it starts. The picker reads no
 * setting from it: the photo count comes from CollageSelecterActivity.numOfPic.
 */
public class Config {

    /**
     * Holds no state, so any instance serves equally.
     */
    public Config() {
    }
}
