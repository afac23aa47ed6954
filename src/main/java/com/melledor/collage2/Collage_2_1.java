/*
 * Shows two picked images in a two-slot collage layout and lets the user edit or swap them.
 * onCreateView binds both TouchImageViews to the shared picker list, loads entries 0 and 1 with
 * Glide and tags each view with its Uri. A tap stores the slot name and Uri in
 * CollageEditingActivity's static fields and opens ImageEditingActivity; onActivityResult reads
 * those fields back to replace that slot. A long press starts a drag carrying the source view, and
 * a drop on the other view swaps pictures, tags and list entries.
 */
package com.melledor.collage2;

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
 * A simple {@link Fragment} subclass.
 */
public class Collage_2_1 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_2_1";

    /**
     * After bindView this is the same list object as ImagePickerActivity.mSelectedImages, so set
     * and swap calls here also reorder the picker's selection; being static, it is shared by every
     * instance.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    ImageView ivBackground;
    TouchImageView ivImg1,ivImg2;
    public static final int SELECT_URI = 20;
    private Bitmap bitmap;
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.fragment_collage_2_1, container, false);
        bindView();
        // bindView must run first, because setImages reads image_uris and the two view fields that
        // bindView assigns.
        setImages();
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        System.gc();
    }

    private void bindView()
    {
        image_uris = ImagePickerActivity.mSelectedImages;
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);


    }

    private void setImages()
    {

        // Needs at least two entries, or get(1) throws IndexOutOfBoundsException. The Uri's string
        // form is used as a file path, and a 700 by 700 target size bounds memory; a failed load
        // shows R.drawable.image.
        Glide.with(getActivity())
                .load(new File(image_uris.get(0).toString()))
                .override(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg1);

        Glide.with(getActivity())
                .load(new File(image_uris.get(1).toString()))
                .override(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg2);

        // The tag records which Uri a slot shows: onClick hands it to the editor and onDrag swaps
        // it, so tag and picture must change together.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_Image1:
                // SelectedImg names the slot and selectedUri the current image; both are static
                // and are read back in onActivityResult once ImageEditingActivity returns.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri)ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri)ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class),SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for SELECT_URI with isChanged set reloads a slot; any other result
        // leaves the images, the list and SelectedImg unchanged.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == SELECT_URI)
            {
                if (CollageEditingActivity.isChanged) {
                    if (CollageEditingActivity.SelectedImg.equals("img1"))
                    {
                        // The index follows the slot; a drag swap reorders image_uris as well, so
                        // slot 0 always shows entry 0.
                        image_uris.set(0,CollageEditingActivity.selectedUri);
                        Glide.with(getActivity())
                                .load(new File(CollageEditingActivity.selectedUri.toString()))
                                .override(700, 700)
                                .placeholder(R.drawable.image)
                                .error(R.drawable.image)
                                .into(ivImg1);

                        ivImg1.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }
                    else if (CollageEditingActivity.SelectedImg.equals("img2"))
                    {
                        image_uris.set(1,CollageEditingActivity.selectedUri);
                        Glide.with(getActivity())
                                .load(new File(CollageEditingActivity.selectedUri.toString()))
                                .override(700, 700)
                                .placeholder(R.drawable.image)
                                .error(R.drawable.image)
                                .into(ivImg2);

                        ivImg2.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }
                    // The flag is reset so the next result reloads nothing unless isChanged is set
                    // true again.
                    CollageEditingActivity.isChanged = false;
                }
            }
        }
    }

    @Override
    public boolean onDrag(View currentView, DragEvent dragEvent) {
            // Only ACTION_DROP does work. Every other action, including ACTION_DRAG_STARTED,
            // returns true, which keeps this view receiving events for the drag.
            switch (dragEvent.getAction()) {

                case DragEvent.ACTION_DROP:
                    // currentView is the drop target and obj.view is the long-pressed source.
                    // Dropping a view on itself makes them the same, so every swap below leaves it
                    // unchanged.
                    ImageView imageView = (ImageView) currentView;
                    PassObject obj = (PassObject) dragEvent.getLocalState();
                    ImageView view = (ImageView) obj.view;

                    Drawable tmp = view.getDrawable();
                    view.setImageDrawable(imageView.getDrawable());
                    imageView.setImageDrawable(tmp);

                    // Example: drag ivImg1 (tag A) onto ivImg2 (tag B) while image_uris is [A, B].
                    // uri becomes B, ivImg2 gets A and ivImg1 gets B. swap(1, 0) then makes the
                    // list [B, A], matching slot order.
                    Uri uri = (Uri)currentView.getTag();
                    currentView.setTag(view.getTag());
                    view.setTag(uri);
                    // indexOf finds the first equal Uri; if both slots hold the same Uri, the
                    // indices match and the list stays as it is.
                    Collections.swap(image_uris, image_uris.indexOf(uri), image_uris.indexOf(currentView.getTag()));
                    // Each view loads its new picture too, so the image loader never frees a bitmap
                    // that the other view still shows.
                    Glide.with(getActivity())
                            .load(new File(currentView.getTag().toString()))
                            .override(700, 700)
                            .placeholder(R.drawable.image)
                            .error(R.drawable.image)
                            .into(imageView);
                    Glide.with(getActivity())
                            .load(new File(uri.toString()))
                            .override(700, 700)
                            .placeholder(R.drawable.image)
                            .error(R.drawable.image)
                            .into(view);

                    break;
            }

        return true;
    }

    private final class dragTouchListener implements View.OnLongClickListener {

        public dragTouchListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

            view.startDrag(dragData,  // the data to be dragged
                    myShadow,  // the drag shadow builder
                    new PassObject(view),      // the dragged view, handed to the drop target
                    0          // flags
            );
            // Returning true consumes the long press, so the click listener does not also fire and
            // open the editor.
            return true;
        }
    }
    class PassObject{
        View view;
        PassObject(View v) {
            view = v;
        }
    }
}
