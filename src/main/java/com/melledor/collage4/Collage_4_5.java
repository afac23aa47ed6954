/*
 * Presents four picked images in a four-slot collage layout where each can be edited or moved.
 * onCreateView inflates the layout, bindView attaches each slot's handlers and makes the static
 * image_uris the picker's selection list, and setImages loads the first four URIs and tags every
 * slot with the URI it shows. Tapping a slot puts its label and URI in CollageEditingActivity's
 * static fields and starts ImageEditingActivity; onActivityResult reads them back to replace that
 * slot. Long-pressing starts a drag, and dropping swaps two slots' pictures, tags and list
 * positions.
 */
package com.melledor.collage4;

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
 * A single instance handles clicks and drags for all four slots, distinguishing them by view id in
 * onClick and by the views passed to onDrag.
 */
public class Collage_4_5 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_4_5";
    /**
     * Request code for the editor; results with any other code are ignored in onActivityResult.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so every instance of this class shares it; after bindView it is the very list object
     * held by ImagePickerActivity.mSelectedImages, so set and swap below change that list too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    private View rootview;
    private Bitmap bitmap;
    ImageView ivBackground;
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_5, container, false);
        // Order matters: setImages reads image_uris and the slot views, both assigned by bindView.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();

        // System.gc is only a request to the runtime, which may free nothing.
        System.gc();
    }

    private void bindView() {
        image_uris = ImagePickerActivity.mSelectedImages;
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Every slot acts as drag source through the long-click listener, drop target through
        // onDrag, and editor launcher through onClick.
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

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);
    }

    private void setImages() {

        // image_uris needs at least four entries, or get throws. The Uri's string is opened as a
        // file path and decoded at 700 by 700; R.drawable.image shows during loading and on
        // failure.
        Glide.with(getActivity()).load(new File(image_uris.get(0).toString()))
                .override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg1);
        Glide.with(getActivity()).load(new File(image_uris.get(1).toString()))
                .override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg2);
        Glide.with(getActivity()).load(new File(image_uris.get(2).toString()))
                .override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg3);
        Glide.with(getActivity()).load(new File(image_uris.get(3).toString()))
                .override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg4);

        // The tag is what onClick and onDrag read to know a slot's URI, so each later picture
        // change resets it as well.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));

    }

    @Override
    public void onClick(View view) {
        // Every case records the slot label before starting the editor; onActivityResult uses that
        // label to choose the slot.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = ((Uri) ivImg1.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = ((Uri) ivImg2.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = ((Uri) ivImg3.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = ((Uri) ivImg4.getTag());
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the edit is cancelled or CollageEditingActivity.isChanged is false, the slot stays as
        // it was.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_URI && CollageEditingActivity.isChanged) {
            // For instance a stored "img2" writes index 1 of image_uris and reloads ivImg2 from
            // the current selectedUri.
            if (CollageEditingActivity.SelectedImg.equals("img1")) {

                image_uris.set(0, CollageEditingActivity.selectedUri);
                Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                        .override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg1);
                ivImg1.setTag(CollageEditingActivity.selectedUri);
                CollageEditingActivity.SelectedImg = "";
            } else if (CollageEditingActivity.SelectedImg.equals("img2")) {

                image_uris.set(1, CollageEditingActivity.selectedUri);
                Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                        .override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg2);
                ivImg2.setTag(CollageEditingActivity.selectedUri);
                CollageEditingActivity.SelectedImg = "";
            } else if (CollageEditingActivity.SelectedImg.equals("img3")) {

                image_uris.set(2, CollageEditingActivity.selectedUri);
                Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                        .override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg3);
                ivImg3.setTag(CollageEditingActivity.selectedUri);
                CollageEditingActivity.SelectedImg = "";
            } else if (CollageEditingActivity.SelectedImg.equals("img4")) {

                image_uris.set(3, CollageEditingActivity.selectedUri);
                Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                        .override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(ivImg4);
                ivImg4.setTag(CollageEditingActivity.selectedUri);
                CollageEditingActivity.SelectedImg = "";
            }
            // Reset whether or not a label matched, so the flag does not reach the next edit.
            CollageEditingActivity.isChanged = false;
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The clip is empty; the dragged view travels to onDrag as the local state instead.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            // Returning true consumes the long press, so the click listener does not also open the
            // editor.
            return true;
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        ImageView targetView, droppedView;
        Drawable targetDrawable, droppedDrawable;
        Uri tempUri;
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Swap images and their uri tags between the dragged view and the drop target
                targetView = (ImageView) v;
                // getLocalState returns the PassObject made in onLongClick, which is why this cast
                // works for drags begun by dragTouchListener.
                droppedView = (ImageView) ((PassObject) event.getLocalState()).view;
                targetDrawable = targetView.getDrawable();
                droppedDrawable = droppedView.getDrawable();
                droppedView.setImageDrawable(targetDrawable);
                targetView.setImageDrawable(droppedDrawable);
                // The swap updates the tags and reorders image_uris to match. Dropping a slot
                // onto itself leaves it unchanged.
                tempUri = (Uri) targetView.getTag();
                targetView.setTag(droppedView.getTag());
                droppedView.setTag(tempUri);
                // Example: image_uris [A, B, C, D], slot 2 dropped on slot 4. tempUri is D, the
                // target's tag becomes B, and indexOf(D)=3 swaps with indexOf(B)=1, giving [A, D,
                // C, B]. A URI missing from the list gives indexOf -1 and swap throws.
                Collections.swap(image_uris, image_uris.indexOf(tempUri), image_uris.indexOf(targetView.getTag()));
                // Each slot loads its new picture too, so the image loader never frees a bitmap
                // that the other slot still shows.
                Glide.with(getActivity()).load(new File(targetView.getTag().toString()))
                        .override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(targetView);
                Glide.with(getActivity()).load(new File(tempUri.toString()))
                        .override(700, 700).placeholder(R.drawable.image).error(R.drawable.image).into(droppedView);
                break;
        }
        // Answering true to every event, ACTION_DRAG_STARTED included, keeps the view subscribed
        // for the rest of the drag, so ACTION_DROP arrives.
        return true;
    }

    /**
     * Wraps the dragged view so it can ride along as drag local state.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }

}
