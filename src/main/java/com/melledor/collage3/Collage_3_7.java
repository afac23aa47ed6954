/*
 * Shows three picked images in the fragment_collage_3_7 layout, lets the user swap any two by
 * dragging, and sends a clicked one off to be edited. bindView attaches listeners to each
 * TouchImageView and makes image_uris refer to the picker's list. setImages loads the first three
 * entries with Glide and tags each view with its Uri. A drop exchanges the drawables, tags and
 * list positions of two views. Clicks and edit results pass the slot name and Uri through
 * CollageEditingActivity's static fields.
 */
package com.melledor.collage3;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melledor.Activities.CollageEditingActivity;
import com.melledor.Activities.ImageEditingActivity;
import com.melledor.ImageViews.TouchImageView;
import com.melledor.R;
import com.melledor.multiselect.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * View i+1 always shows image_uris.get(i) and carries it as its tag. setImages starts this, onDrag
 * swaps both sides together, and onActivityResult rewrites one slot's entry and tag together.
 */
public class Collage_3_7 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Must match the check in onActivityResult, which drops results with any other request code.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = "Collage_3_7";
    /**
     * One static field for all instances. After bindView it is the same list object as
     * ImagePickerActivity.mSelectedImages, so edits and swaps here reach the picker's list too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;

    private View rootview;
    private Bitmap bitmap;
    ImageView ivBackground;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindView has to run before setImages, which reads the views and image_uris that it
        // assigns.
        rootview = inflater.inflate(R.layout.fragment_collage_3_7, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A request to the VM, not a guaranteed collection, made every time the fragment starts.
        System.gc();
    }

    private void bindView() {

        image_uris = ImagePickerActivity.mSelectedImages;
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each view gets its own long-click listener, which starts a drag handled by onDrag on the
        // drop target.
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
    }

    /**
     * Reads indexes 0 to 2, so fewer than three picked images throws IndexOutOfBoundsException.
     * Each Uri string is used as a file path. Glide loads at 700 by 700 pixels and shows
     * R.drawable.image while loading and on failure.
     */
    private void setImages() {
        Glide.with(getActivity()).load(new File(image_uris.get(0).toString())).override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg1);
        Glide.with(getActivity()).load(new File(image_uris.get(1).toString())).override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg2);
        Glide.with(getActivity()).load(new File(image_uris.get(2).toString())).override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg3);

        // Tags record the Uri shown by each view for later clicks and drops.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));


    }


    @Override
    public void onClick(View view) {
        // Slot names "img1", "img2" and "img3" stand for list indexes 0, 1 and 2 when the result
        // comes back.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // The tag is used; after a swap it and image_uris both hold the Uri shown here.
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;

        }
    }


    /**
     * Changes the collage only for RESULT_OK with request code SELECT_URI while
     * CollageEditingActivity.isChanged is true. The slot name picks the index, view and tag
     * together.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_URI) {
                if (CollageEditingActivity.isChanged) {
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {

                        image_uris.set(0, CollageEditingActivity.selectedUri);
                        Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString())).override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg1);
                        ivImg1.setTag(CollageEditingActivity.selectedUri);
                        // Emptied so the slot name cannot match again on a later result.
                        CollageEditingActivity.SelectedImg = "";

                    } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                        image_uris.set(1, CollageEditingActivity.selectedUri);
                        Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString())).override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg2);
                        ivImg2.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";

                    } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                        image_uris.set(2, CollageEditingActivity.selectedUri);
                        Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString())).override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg3);
                        ivImg3.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";

                    }
                    // Cleared so the next result is ignored unless the flag is set once more.
                    CollageEditingActivity.isChanged = false;
                }
            }
        }


    }


    /**
     * Returns true for all actions so the view keeps receiving the drag; only the drop itself
     * swaps anything.
     */
    @Override
    public boolean onDrag(View dropView, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap images and their uri tags between the dragged and the target view
                ImageView dragedImage = (ImageView) ((PassObject) event.getLocalState()).view;
                // Only drags begun by dragTouchListener carry a PassObject, which the cast above
                // depends on.
                ImageView replaceImage = (ImageView) dropView;
                Drawable imgFromDragedView = dragedImage.getDrawable();
                dragedImage.setImageDrawable(replaceImage.getDrawable());
                replaceImage.setImageDrawable(imgFromDragedView);
                // Saves the target's Uri before its tag is overwritten with the dragged one.
                Uri uri = (Uri)dropView.getTag();
                dropView.setTag(dragedImage.getTag());
                dragedImage.setTag(uri);
                // Example: with list [A,B,C], dragging view 3 (C) onto view 1 (A) makes uri A,
                // swaps indexes 0 and 2, and gives [C,B,A]. A self-drop swaps an index with
                // itself. indexOf returns -1 for a Uri that is not listed, and swap then throws.
                Collections.swap(image_uris, image_uris.indexOf(uri), image_uris.indexOf(dropView.getTag()));
                // Each view loads its new image too, so Glide never frees a bitmap that the other
                // view still shows.
                Glide.with(getActivity()).load(new File(dropView.getTag().toString())).override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(replaceImage);
                Glide.with(getActivity()).load(new File(uri.toString())).override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(dragedImage);
                break;
        }
        return true;
    }

    /**
     * Consuming the long press (returning true) prevents the click listener from firing for the
     * same touch.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty; onDrag finds the source through local state, which is only
            // visible inside this activity.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                    v);
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Carries the dragged view from onLongClick to the drop target's onDrag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            this.view = v;

        }
    }
}
