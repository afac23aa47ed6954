/*
 * Shows three picked images side by side, lets the user reorder them by drag and drop, and opens
 * one for editing on a click. onCreateView inflates fragment_collage_3_6. bindView wires each
 * TouchImageView's long-press, click and drag listeners and points image_uris at the picker's
 * list. setImages then loads the first three entries with Glide and tags each view with its Uri. A
 * click stores the slot name and Uri in CollageEditingActivity's static fields and starts
 * ImageEditingActivity, and onActivityResult reads those same fields back to replace that slot.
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
 * Keeps the rule that image_uris.get(i) equals the tag of view i+1. setImages sets both from the
 * same index, a drop swaps tags and list entries together, and an edit result writes both at one
 * slot. Example: with list [A,B,C], dragging view 1 onto view 2 gives tags B,A,C and list [B,A,C].
 */
public class Collage_3_6 extends Fragment implements View.OnClickListener, View.OnDragListener {
    /**
     * Request code passed to startActivityForResult in onClick; onActivityResult ignores results
     * that come back with any other code.
     */
    public static final int SELECT_URI = 20;
    private static final String TAG = "Collage_3_6";
    /**
     * Static, so one field is shared by every instance and visible to other classes. bindView
     * makes it refer to ImagePickerActivity.mSelectedImages itself, so set and swap here change
     * that list as well.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;

    private View rootview;
    private Bitmap bitmap;
    ImageView ivBackground;

    /**
     * Order matters: bindView must assign the views and image_uris before setImages reads them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_6, container, false);
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // System.gc only asks the VM for a collection, and it is requested on every start of the
        // fragment.
        System.gc();
    }

    private void bindView() {

        image_uris = ImagePickerActivity.mSelectedImages;
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // A long press starts the drag, and the view it is dropped on receives it in onDrag.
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
     * Needs at least three entries in image_uris, or get throws IndexOutOfBoundsException. Each
     * Uri's string form is read as a file path. override(700, 700) makes Glide load at that pixel
     * size, and a failed load shows R.drawable.image.
     */
    private void setImages() {
        Glide.with(getActivity()).load(new File(image_uris.get(0).toString())).override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg1);
        Glide.with(getActivity()).load(new File(image_uris.get(1).toString())).override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg2);
        Glide.with(getActivity()).load(new File(image_uris.get(2).toString())).override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg3);

        // onClick and onDrag read these tags to learn which Uri each view currently shows.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));

    }


    @Override
    public void onClick(View view) {
        // The slot name set here, "img1" to "img3", is what onActivityResult maps back to list
        // index 0 to 2 and to the matching view.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // Reads the tag; a drop may have moved a different Uri into this view, and it
                // reorders image_uris to match.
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
     * Acts only when the result is RESULT_OK, the code is SELECT_URI and
     * CollageEditingActivity.isChanged is set; otherwise nothing changes. Each branch writes the
     * list index and the tag of the same view, so the tag-to-list rule still holds afterwards.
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
                        // Clearing the slot name keeps a later result from matching this branch
                        // again.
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
                    // Reset so that a later result leaves the collage as it is unless the flag is
                    // set again.
                    CollageEditingActivity.isChanged = false;
                }
            }
        }


    }


    /**
     * Returning true for every action tells the framework this view accepts the drag. Only
     * ACTION_DROP does work; other actions fall through.
     */
    @Override
    public boolean onDrag(View dropView, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // swap images and their uri tags between the dragged and the target view
                ImageView dragedImage = (ImageView) ((PassObject) event.getLocalState()).view;
                // The local state is the PassObject built in onLongClick, so a drop whose local
                // state is anything else fails this cast.
                ImageView replaceImage = (ImageView) dropView;
                Drawable imgFromDragedView = dragedImage.getDrawable();
                dragedImage.setImageDrawable(replaceImage.getDrawable());
                replaceImage.setImageDrawable(imgFromDragedView);
                // Holds the target's old Uri before the tags are crossed by the next two lines.
                Uri uri = (Uri)dropView.getTag();
                dropView.setTag(dragedImage.getTag());
                dragedImage.setTag(uri);
                // Example: with list [A,B,C], dropping view 1 (A) on view 2 (B) makes uri B and
                // the target tag A, so swap(1, 0) gives [B,A,C]. A view dropped on itself swaps an
                // index with itself and nothing changes. Both Uris must be in the list, since
                // indexOf returns -1 for a missing one and swap then throws.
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
     * Returning true consumes the long press, so no click fires after it.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip carries no data; the source view travels as local state, which only views
            // in this same activity can read.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                    v);
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Wraps the drag source view so onDrag can get it back through getLocalState.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            this.view = v;

        }
    }
}
