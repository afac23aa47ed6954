/*
 * Runs the same five-cell collage as Collage_5_1 and differs from it only in inflating
 * fragment_collage_5_2. bindView points image_uris at the picker's selection and wires each cell
 * to this fragment, and setImages loads entries 0 to 4 into the cells and tags each cell with its
 * Uri. A tap hands the cell's name and Uri to the editor through static fields, and
 * onActivityResult writes an edited Uri back into the list, the tag and the view. A drag-and-drop
 * exchanges two cells' pictures, tags and list positions together.
 */
package com.melledor.collage5;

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
 * Handles clicks and drags for all five cells itself, and gives each cell a separate
 * dragTouchListener for its long press.
 */
public class Collage_5_2 extends Fragment implements View.OnClickListener, View.OnDragListener
{

    private static final String TAG = Collage_5_2.class.getSimpleName();
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    TouchImageView ivImg5;
    ImageView ivBackground;

    private Bitmap bitmap;
    private View rootview;
    /**
     * Shared by all instances. bindView points it at the same picker list that Collage_5_1 uses,
     * so changes made through either class land in one list. At least five entries are needed when
     * the view is created.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    /**
     * Matched in onActivityResult to recognise the editor's result.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        rootview = inflater.inflate(R.layout.fragment_collage_5_2, container,false);

        // The order matters: setImages uses the cell fields and the image_uris reference that
        // bindView sets.
        bindView();

        setImages();

        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for a garbage collection on every start, which the VM may ignore.
        System.gc();
    }

    private void bindView() {

        // Shares the list object instead of copying it, so sets and swaps here also change
        // ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;


        // Every cell is set up the same way: a long press begins a drag, a tap opens the editor,
        // and drops from other cells are accepted.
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

        ivImg4 = (TouchImageView) rootview.findViewById(R.id.iv_Image4);
        ivImg4.setOnLongClickListener(new dragTouchListener());
        ivImg4.setOnClickListener(this);
        ivImg4.setOnDragListener(this);

        ivImg5 = (TouchImageView) rootview.findViewById(R.id.iv_Image5);
        ivImg5.setOnLongClickListener(new dragTouchListener());
        ivImg5.setOnClickListener(this);
        ivImg5.setOnDragListener(this);
    }

    private void setImages() {

        // The Uri's string form is read as a file path, decoding is capped at 700x700, and the
        // same drawable stands in while loading and on failure. A list shorter than five throws
        // IndexOutOfBoundsException before any tag is set.
        Glide.with(getActivity()).load(new File(image_uris.get(0).toString()))
                .override(700,700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg1);

        Glide.with(getActivity()).load(new File(image_uris.get(1).toString()))
                .override(700,700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg2);
        Glide.with(getActivity()).load(new File(image_uris.get(2).toString()))
                .override(700,700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg3);
        Glide.with(getActivity()).load(new File(image_uris.get(3).toString()))
                .override(700,700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg4);
        Glide.with(getActivity()).load(new File(image_uris.get(4).toString()))
                .override(700,700)
                .placeholder(R.drawable.image)
                .error(R.drawable.image)
                .into(ivImg5);

        // Tags tie each cell to the Uri it shows; onClick passes them on, and onDrag swaps them
        // and looks them up in image_uris.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
    }

    @Override
    public void onClick(View v) {

        Intent i;

        // No extras go in the Intent; the tapped cell's name and current Uri travel in
        // CollageEditingActivity's static fields, set before the launch.
        switch(v.getId()) {

            case R.id.iv_Image1:
                i = new Intent(getActivity(), ImageEditingActivity.class);
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                // Launching from the fragment routes the result back to this fragment's
                // onActivityResult.
                startActivityForResult(i, SELECT_URI);
                break;

            case R.id.iv_Image2:
                i = new Intent(getActivity(), ImageEditingActivity.class);
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                startActivityForResult(i, SELECT_URI);
                break;

            case R.id.iv_Image3:
                i = new Intent(getActivity(), ImageEditingActivity.class);
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                startActivityForResult(i, SELECT_URI);
                break;

            case R.id.iv_Image4:
                i = new Intent(getActivity(), ImageEditingActivity.class);
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) ivImg4.getTag();
                startActivityForResult(i, SELECT_URI);
                break;

            case R.id.iv_Image5:
                i = new Intent(getActivity(), ImageEditingActivity.class);
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) ivImg5.getTag();
                startActivityForResult(i, SELECT_URI);
                break;
        }

    }

    /**
     * An edit is applied only for an OK result with this request code and isChanged true. The
     * index is chosen by cell name; a swap reorders image_uris too, so it matches the tags.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        if (resultCode == Activity.RESULT_OK){
            if (requestCode == SELECT_URI){

                if (CollageEditingActivity.isChanged){
                    // For example, SelectedImg "img4" updates index 3 and ivImg4, and a name that
                    // matches no cell changes nothing.
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        image_uris.set(0, CollageEditingActivity.selectedUri);

                        Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .override(700, 700)
                                .placeholder(R.drawable.image)
                                .error(R.drawable.image)
                                .into(ivImg1);

                        // Keeping the tag equal to the list entry means a later tap or drag uses
                        // the edited Uri.
                        ivImg1.setTag(CollageEditingActivity.selectedUri);

                        // Emptied so a result that arrives without a new tap matches no branch.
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
                        image_uris.set(2, CollageEditingActivity.selectedUri);

                        Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .override(700, 700)
                                .placeholder(R.drawable.image)
                                .error(R.drawable.image)
                                .into(ivImg3);
                        ivImg3.setTag(CollageEditingActivity.selectedUri);

                        CollageEditingActivity.SelectedImg = "";
                    } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                        image_uris.set(3, CollageEditingActivity.selectedUri);

                        Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .override(700, 700)
                                .placeholder(R.drawable.image)
                                .error(R.drawable.image)
                                .into(ivImg4);
                        ivImg4.setTag(CollageEditingActivity.selectedUri);

                        CollageEditingActivity.SelectedImg = "";
                    } else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                        image_uris.set(4, CollageEditingActivity.selectedUri);

                        Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .override(700, 700)
                                .placeholder(R.drawable.image)
                                .error(R.drawable.image)
                                .into(ivImg5);
                        ivImg5.setTag(CollageEditingActivity.selectedUri);

                        CollageEditingActivity.SelectedImg = "";
                    }
                }

                // Cleared whether or not a cell matched; a cancelled result skips this and leaves
                // isChanged as it was.
                CollageEditingActivity.isChanged = false;
            }
        }
    }

    /**
     * Always returns true so cells keep getting drag events. On a drop, the drawables and tags of
     * the source and target cells are swapped, along with their image_uris entries, and both cells
     * are loaded again.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:

                // The drop target is v; the dragged cell is recovered from the PassObject placed
                // in the drag's local state.
                ImageView iv1 = (ImageView) v;
                ImageView iv2 = (ImageView) ((PassObject) event.getLocalState()).view;
                // The drawables are exchanged right away so the swap is visible before Glide
                // finishes reloading.
                Drawable drawable1 = iv2.getDrawable();
                iv2.setImageDrawable(iv1.getDrawable());
                iv1.setImageDrawable(drawable1);

                // From here, uri keeps the target's old Uri while the two tags are exchanged.
                Uri uri = (Uri) iv1.getTag();
                iv1.setTag(iv2.getTag());
                iv2.setTag(uri);
                // Trace: dragging the cell at index 0 onto the one at index 2 gives uri at index 2
                // and iv1's new tag at index 0, so swap(2, 0) exchanges them. A drop on the same
                // cell swaps an index with itself. A tag missing from the list makes indexOf
                // return -1, and swap then throws.
                Collections.swap(image_uris, image_uris.indexOf(uri), image_uris.indexOf(iv1.getTag()));
                // Each cell loads its new picture too, so the image loader never frees a bitmap
                // that the other cell still shows.
                Glide.with(getActivity()).load(new File(iv1.getTag().toString()))
                        .override(700,700)
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .into(iv1);
                // uri is the target's former Uri, now shown by the source cell iv2.
                Glide.with(getActivity()).load(new File(uri.toString()))
                        .override(700,700)
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .into(iv2);

                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Holds the dragged view so the drop handler can get it from getLocalState.
     */
    class PassObject {
        View view;

        //constructor to pass a view contained in PassObject to receive view
        PassObject(View v) {
            view = v;
        }
    }

    //when drag starts, pass the source view as local state (the ClipData is empty)
    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // With flags 0 this is a plain drag. Returning true consumes the long press, so no
            // click follows it.
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            return true;
        }
    }
}
