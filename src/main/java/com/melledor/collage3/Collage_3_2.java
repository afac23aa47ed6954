/*
 * Shows three photos from the picker in the layout fragment_collage_3_2. A tap on a photo opens
 * the image editor for it, and a long press lets the user drag it onto another photo to swap the
 * two. URIs come from the picker's shared list, and each view's tag holds the URI it currently
 * displays. Before launching ImageEditingActivity, a tap records the slot and URI being edited in
 * static fields of CollageEditingActivity, and the result handler reads them back to replace that
 * slot. A drop swaps drawables, tags and list entries for the two views involved, so list position
 * i keeps matching the i-th view while the third view stays as it was.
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
 * Only one pending edit can exist at a time, because the slot name and URI are held in single
 * static fields of CollageEditingActivity.
 */
public class Collage_3_2 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = "Collage_3_2";
    /**
     * Checked in onActivityResult; results with a different request code are ignored.
     */
    public static final int SELECT_URI = 20;

    /**
     * bindView makes this the picker's own list object, so replacements and swaps here also change
     * ImagePickerActivity.mSelectedImages.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    TouchImageView ivImg1, ivImg2, ivImg3;
    ImageView ivBackground;

    private Bitmap bitmap;
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager places the returned view into the
        // container.
        rootview = inflater.inflate(R.layout.fragment_collage_3_2, container, false);

        // Must precede setImages, which uses the three view fields and the list that bindView sets
        // up.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests a garbage collection on each start; the runtime is free to ignore it.
        System.gc();
    }

    private void bindView() {

        image_uris = ImagePickerActivity.mSelectedImages;

        // Each of the three views is wired identically: a tap opens the editor, a long press
        // starts a drag, and the view accepts drops.
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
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

    private void setImages() {
        // Three or more URIs are required, or get throws IndexOutOfBoundsException. The Uri's
        // string form is taken as a file path, images are sized to 700 by 700 pixels, and a failed
        // load shows the error drawable.
        Glide.with(getActivity()).load(new File(image_uris.get(0).toString()))
                .override(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg1);

        Glide.with(getActivity()).load(new File(image_uris.get(1).toString()))
                .override(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg2);

        Glide.with(getActivity()).load(new File(image_uris.get(2).toString()))
                .override(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg3);

        // onClick and onDrag consult these tags to learn which URI each view holds.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));

    }

    @Override
    public void onClick(View v) {
        // The returned Intent is not read, so the slot and its URI are handed over through static
        // fields.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditingActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditingActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(),
                        ImageEditingActivity.class), SELECT_URI);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing is changed for a cancelled edit, another request code, or an image the editor
        // left unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_URI) {

            if (CollageEditingActivity.isChanged) {
                // Slot names map to indexes 0 to 2, which stay paired with the views because every
                // drop swaps list entries together with the tags.
                if (CollageEditingActivity.SelectedImg.equals("img1")) {

                    image_uris.set(0, CollageEditingActivity.selectedUri);

                    Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                            .override(700, 700)
                            .placeholder(R.drawable.image)
                            .error(R.drawable.image)
                            .into(ivImg1);

                    ivImg1.setTag(CollageEditingActivity.selectedUri);
                    // Emptied so a later result without a new tap matches no branch.
                    CollageEditingActivity.SelectedImg = "";
                } else if (CollageEditingActivity.SelectedImg.equals("img2")) {

                    image_uris.set(1, CollageEditingActivity.selectedUri);

                    Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                            .override(700, 700)
                            .placeholder(R.drawable.image)
                            .error(R.drawable.image)
                            .into(ivImg2);

                    ivImg2.setTag(CollageEditingActivity.selectedUri);
                    CollageEditingActivity.SelectedImg = "";

                } else if (CollageEditingActivity.SelectedImg.equals("img3")) {

                    // The third view is stored at index 2.
                    image_uris.set(2, CollageEditingActivity.selectedUri);

                    Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                            .override(700, 700)
                            .placeholder(R.drawable.image)
                            .error(R.drawable.image)
                            .into(ivImg3);

                    ivImg3.setTag(CollageEditingActivity.selectedUri);
                    CollageEditingActivity.SelectedImg = "";
                }
                // Cleared whether or not a branch ran, so a later result is applied only if
                // isChanged is set true again.
                CollageEditingActivity.isChanged = false;
            }
        }
    }

    /**
     * A view must answer true to ACTION_DRAG_STARTED to be sent the rest of that drag's events,
     * the drop among them.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Handles each of the expected events
        switch (event.getAction()) {

            case DragEvent.ACTION_DROP:
                ImageView imageView1 = (ImageView) v;

                //swap image view
                PassObject obj = (PassObject) event.getLocalState();
                // The view that started the drag; dropping a view on itself leaves everything as
                // it was.
                ImageView view2 = (ImageView) obj.view;
                // Exchanging the drawables right away shows the swap while the asynchronous loads
                // are still running.
                Drawable drawable = view2.getDrawable();
                view2.setImageDrawable(imageView1.getDrawable());
                imageView1.setImageDrawable(drawable);

                //swap TAG
                Uri uri1 = (Uri) v.getTag();
                // uri1 still holds the target's former URI; the target now takes the source's URI.
                v.setTag(view2.getTag());
                view2.setTag(uri1);
                // Example: [A, B, C] with ivImg2 dropped on ivImg3: uri1 is C, the target's new
                // tag is B, the indexes are 2 and 1, and the list becomes [A, C, B], matching the
                // tags.
                Collections.swap(image_uris, image_uris.indexOf(uri1), image_uris.indexOf(v.getTag()));
                // Each view loads its new picture too, so the image loader never frees a bitmap
                // that the other view still shows.
                Glide.with(getActivity()).load(new File(v.getTag().toString()))
                        .override(700, 700)
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .into(imageView1);
                Glide.with(getActivity()).load(new File(uri1.toString()))
                        .override(700, 700)
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .into(view2);

                break;
        }

        // accepts every drag event
        return true;

    }

    /**
     * Returning true marks the long press as handled, so the tap listener is not triggered by it.
     */
    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // startDrag requires a clip, but the drop handler uses only the local state.
            ClipData dragData = ClipData.newPlainText("", "");
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
            view.startDrag(dragData, myShadow, new PassObject(view), 0);
            return true;
        }
    }

    /**
     * Passes the dragged view to onDrag through the drag's local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

}
