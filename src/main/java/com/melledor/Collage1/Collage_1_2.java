/*
 * Puts the first selected image into one touch-zoomable view and round-trips it through the image
 * editor. bindView takes the picker's static list and registers the click, and setImages loads
 * item 0 with Glide and stores its URI as the view tag. onClick passes that URI to the editor
 * through CollageEditingActivity statics. onActivityResult writes an edited URI back into item 0
 * and the view.
 */
package com.melledor.Collage1;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melledor.Activities.CollageEditingActivity;
import com.melledor.Activities.ImageEditingActivity;
import com.melledor.ImageViews.TouchImageView;
import com.melledor.R;
import com.melledor.multiselect.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;

public class Collage_1_2 extends Fragment implements View.OnClickListener {

    private static final String TAG = Collage_1_2.class.getSimpleName();

    public static ArrayList<Uri> image_uris = new ArrayList<>();
    private View rootview;

    FrameLayout fl_Container_Fragment;
    ImageView ivBackground;
    TouchImageView ivImg1;
    ImageView ivImg2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_1_2, container, false);
        bindView();
        setImages();
        return rootview;
    }

    private void bindView() {
        // Aliases the picker's list rather than copying it, so writing slot 0 later also updates
        // the picker's selection.
        image_uris = ImagePickerActivity.mSelectedImages;

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image);

        ivImg1.setOnClickListener(this);
    }

    private void setImages() {

        // get(0) throws IndexOutOfBoundsException on an empty list; the URI text is read as a file
        // path, decoded at 700 by 700, and the placeholder also serves as the error image.
        Glide.with(getActivity())
                .load(new File(image_uris.get(0).toString()))
                .override(700,700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg1);
        // The tag is the source of the URI that onClick hands to the editor.
        ivImg1.setTag(image_uris.get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image:
                CollageEditingActivity.SelectedImg = "img1";
                // The Intent has no extras, so the chosen slot and its URI travel through these
                // statics, set before the editor starts.
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;
        }
    }
    public static final int SELECT_URI = 20;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Edits apply only for RESULT_OK on SELECT_URI while isChanged is true; any other return
        // keeps the current image.
        super.onActivityResult(requestCode, resultCode, data);

        // isChanged is cleared even when SelectedImg does not name this slot.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_URI && CollageEditingActivity.isChanged) {
            if (CollageEditingActivity.SelectedImg.equals("img1")) {
                image_uris.set(0, CollageEditingActivity.selectedUri);
                // Bypasses Glide and its 700 by 700 sizing; the new tag means a second tap edits
                // the updated image.
                ivImg1.setImageURI(CollageEditingActivity.selectedUri);
                ivImg1.setTag(CollageEditingActivity.selectedUri);
                // Reset so a later result does not update this slot again.
                CollageEditingActivity.SelectedImg = "";
            }
            CollageEditingActivity.isChanged = false;
        }
    }
}
