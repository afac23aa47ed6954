/*
 * Shows six user-picked images in the fragment_collage_6_2 layout, where each can be opened for
 * editing or swapped with another by drag and drop. onCreateView inflates the layout. bindView
 * then hooks each of the six TouchImageView slots to this fragment's click and drag handlers and
 * to a long-click listener that begins a drag. setImages loads the first six Uris of the shared
 * list through Glide and keeps each Uri as its slot's tag. A click stores the slot name and Uri in
 * static fields of CollageEditingActivity and starts ImageEditingActivity, and onActivityResult
 * reads those fields to replace that slot's Uri.
 */
package com.melledor.collage6;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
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

public class Collage_6_2 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_6_2";
    /**
     * Static and shared by every instance of this fragment. bindView makes it the same list object
     * as ImagePickerActivity.mSelectedImages, so set and swap here change the picker's list
     * directly.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();

    private View rootview;
    ImageView ivBackground;
    /**
     * Bound in bindView; slot N displays entry N-1 of image_uris and is called imgN in onClick and
     * onActivityResult.
     */
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4, ivImg5, ivImg6;
    private Bitmap bitmap;
    /**
     * Request code used in onClick; onActivityResult ignores results that carry any other code.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_6_2, container, false);
        // Order matters: bindView sets the slot fields and image_uris, and setImages reads both.
        bindView();
        setImages();
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a request to the virtual machine to collect garbage; no later step relies on it
        // having run.
        System.gc();
    }

    private void bindView() {
        // Shares the picker's list rather than copying it. At least six entries are needed before
        // setImages, or get(5) throws IndexOutOfBoundsException.
        image_uris = ImagePickerActivity.mSelectedImages;
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Every slot has its own long-click listener for starting a drag, while this fragment
        // serves as click and drag listener for all six; onClick tells slots apart by view id,
        // onDrag by the view it receives.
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

        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);

        ivImg6 = (TouchImageView) rootview.findViewById(R.id.iv_Image6);
        ivImg6.setOnLongClickListener(new dragTouchListener());
        ivImg6.setOnClickListener(this);
        ivImg6.setOnDragListener(this);


    }

    /**
     * Loads list entries 0 to 5 into slots 1 to 6 and stores each entry as that slot's tag; any
     * further entries are not shown.
     */
    private void setImages() {
        // The Uri's string is treated as a file path. Glide requests a 700 by 700 pixel image and
        // uses one drawable both while loading and on error, so an unreadable path leaves that
        // drawable showing.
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
        Glide.with(getActivity())
                .load(new File(image_uris.get(2).toString()))
                .override(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg3);
        Glide.with(getActivity())
                .load(new File(image_uris.get(3).toString()))
                .override(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg4);
        Glide.with(getActivity())
                .load(new File(image_uris.get(4).toString()))
                .override(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg5);
        Glide.with(getActivity())
                .load(new File(image_uris.get(5).toString()))
                .override(700, 700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg6);


        // Each slot's tag holds the Uri it shows. Clicks and drops read and move these tags, and a
        // swap reorders the list too, so each slot's tag always equals its list entry.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
        ivImg6.setTag(image_uris.get(5));
    }

    @Override
    public void onClick(View view) {
        // The slot is found by layout id; a view with any other id matches no case and nothing
        // happens.
        switch (view.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // Slot name and current Uri are passed through static fields of
                // CollageEditingActivity instead of intent extras. SelectedImg has to still hold
                // this name when the result returns, because onActivityResult chooses the slot by
                // it.
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult with SELECT_URI as its request code.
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

            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;

            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) ivImg6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes for a cancelled result, a different request code or isChanged false.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_URI) {
            if (CollageEditingActivity.isChanged) {
                if (CollageEditingActivity.SelectedImg.equals("img1")) {
                    // The list entry, the slot's picture and its tag are all set to the new Uri
                    // together; img3, for example, means index 2 and ivImg3.
                    image_uris.set(0, CollageEditingActivity.selectedUri);
                    Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                            .override(700, 700)
                            .placeholder(R.drawable.image)
                            .error(R.drawable.image)
                            .into(ivImg1);
                    ivImg1.setTag(CollageEditingActivity.selectedUri);
                    // Reset after use, so no branch matches again until onClick stores a new name.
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
                }else if (CollageEditingActivity.SelectedImg.equals("img3")){
                    image_uris.set(2, CollageEditingActivity.selectedUri);
                    Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                            .override(700, 700)
                            .placeholder(R.drawable.image)
                            .error(R.drawable.image)
                            .into(ivImg3);
                    ivImg3.setTag(CollageEditingActivity.selectedUri);
                    CollageEditingActivity.SelectedImg = "";
                }else if (CollageEditingActivity.SelectedImg.equals("img4")){
                    image_uris.set(3, CollageEditingActivity.selectedUri);
                    Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                            .override(700, 700)
                            .placeholder(R.drawable.image)
                            .error(R.drawable.image)
                            .into(ivImg4);
                    ivImg4.setTag(CollageEditingActivity.selectedUri);
                    CollageEditingActivity.SelectedImg = "";
                }else if (CollageEditingActivity.SelectedImg.equals("img5")){
                    image_uris.set(4, CollageEditingActivity.selectedUri);
                    Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                            .override(700, 700)
                            .placeholder(R.drawable.image)
                            .error(R.drawable.image)
                            .into(ivImg5);
                    ivImg5.setTag(CollageEditingActivity.selectedUri);
                    CollageEditingActivity.SelectedImg = "";
                }else if (CollageEditingActivity.SelectedImg.equals("img6")){
                    image_uris.set(5, CollageEditingActivity.selectedUri);
                    Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                            .override(700, 700)
                            .placeholder(R.drawable.image)
                            .error(R.drawable.image)
                            .into(ivImg6);
                    ivImg6.setTag(CollageEditingActivity.selectedUri);
                    CollageEditingActivity.SelectedImg = "";
                }
                // Reset whether or not a branch matched, so another result does nothing until the
                // flag is set true again.
                CollageEditingActivity.isChanged = false;
            }
        }
    }


//////////////////////////////////////////drag drop///////////////////////////////////////////////
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        int action = dragEvent.getAction();
        // Work happens only on ACTION_DROP. Returning true for every action, ACTION_DRAG_STARTED
        // included, is what keeps Android delivering the rest of the drag, and so the drop, to
        // this view.
        switch (action) {
            case DragEvent.ACTION_DROP: {
                ImageView imageView = (ImageView) view;
                // This is the PassObject from onLongClick, so state.view is the slot the drag
                // started from, and view is the slot it landed on.
                PassObject state = (PassObject) dragEvent.getLocalState();
                ImageView dragged = (ImageView) state.view;
                // Drawables, tags and image_uris entries are swapped between the dragged view and
                // the drop target, and both views are loaded again. Dropping a view on itself
                // swaps it with itself and changes nothing.
                Drawable draggedDrawable = dragged.getDrawable();
                // Swapping the drawables right away shows the exchange before the Glide loads
                // below complete.
                dragged.setImageDrawable(imageView.getDrawable());
                imageView.setImageDrawable(draggedDrawable);
                Uri uritmp = (Uri) view.getTag();
                view.setTag(dragged.getTag());
                dragged.setTag(uritmp);
                // Example: slot 2 shows B, slot 5 shows E, and slot 2 is dropped on slot 5. uritmp
                // is E, slot 5's tag becomes B and slot 2's becomes E; indexOf gives 4 for E and 1
                // for B, so [A, B, C, D, E, F] becomes [A, E, C, D, B, F].
                Collections.swap(image_uris, image_uris.indexOf(uritmp), image_uris.indexOf(view.getTag()));
                // Each view loads its new picture too, so the image loader never frees a bitmap
                // that the other view still shows.
                Glide.with(getActivity())
                        .load(new File(view.getTag().toString()))
                        .override(700, 700)
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .into(imageView);
                // uritmp is the Uri the drop target held before, now shown by the dragged slot.
                Glide.with(getActivity())
                        .load(new File(uritmp.toString()))
                        .override(700, 700)
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .into(dragged);

            }
        }


        return true;
    }



    /**
     * Begins a drag from a long-pressed slot. Returning true consumes the long press, so lifting
     * the finger does not also fire the slot's click and open the editor.
     */
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // A single empty plain-text item fills the clip; onDrag ignores it and finds the
            // source view through the local state.
            ClipData.Item item = new ClipData.Item("");
            ClipData dragData = new ClipData("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},
                    item);
            View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
            // Passes the PassObject as local state, which getLocalState delivers to views in the
            // same activity; onDrag uses it to find where the drag began.
            view.startDrag(dragData,  // data to be dragged
                    myShadow,  // drag shadow builder
                    new PassObject(view), // local data about the drag and drop operation
                    0          // flags
            );
            return true;
        }
    }

    /**
     * Carries the view a drag began from, from onLongClick to onDrag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
