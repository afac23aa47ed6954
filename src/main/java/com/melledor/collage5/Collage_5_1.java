/*
 * Shows five picked images in a five-cell collage; tapping a cell opens it in the image editor,
 * and long-pressing one cell and dropping it on another swaps their pictures. onCreateView
 * inflates the layout, bindView wires every cell to this fragment's click and drag handlers and
 * points image_uris at the picker's selection, and setImages loads entry N into cell N+1 and
 * stores that Uri as the cell's tag. Cell tags and image_uris positions are kept in step:
 * onActivityResult writes an edited Uri into both, and onDrag swaps both. Glide reloads a cell
 * whenever its Uri changes.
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
 * Serves as the click and drag listener for all five cells, while each cell's long press goes to
 * its own dragTouchListener instance.
 */
public class Collage_5_1 extends Fragment implements View.OnClickListener, View.OnDragListener
{

    private static final String TAG = Collage_5_1.class.getSimpleName();
    TouchImageView ivImg1;
    TouchImageView ivImg2;
    TouchImageView ivImg3;
    TouchImageView ivImg4;
    TouchImageView ivImg5;
    ImageView ivBackground;

    private Bitmap bitmap;
    private View rootview;
    /**
     * Static, so every instance shares it, and bindView replaces it with the picker's list object;
     * set and swap calls here therefore change that same list. It needs at least five entries
     * before setImages runs.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    /**
     * Request code for the editor launch; onActivityResult ignores results carrying any other
     * code.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to container itself.
        rootview = inflater.inflate(R.layout.fragment_collage_5_1,container,false);

        // Must run before setImages, which reads both the cell fields and the image_uris reference
        // that bindView assigns.
        bindView();

        setImages();

        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests a garbage collection each time the fragment starts; the VM is free to treat it
        // only as a hint.
        System.gc();
    }

    private void bindView() {

        // Takes the picker's list by reference rather than copying it, so later edits and swaps
        // here write back into ImagePickerActivity.mSelectedImages.
        image_uris = ImagePickerActivity.mSelectedImages;


        // Each cell gets three roles: a long press starts a drag carrying the cell, a tap opens
        // the editor, and the cell accepts drops from the other cells.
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

        // Each load treats the Uri's string form as a file path and decodes at 700x700 to bound
        // memory, with one drawable serving as both placeholder and error image. With fewer than
        // five entries get throws IndexOutOfBoundsException before any tag is set.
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

        // The tags record which Uri each cell shows; onClick reads them for the editor, and onDrag
        // swaps them and uses them to find list positions.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));
        ivImg5.setTag(image_uris.get(4));
    }

    @Override
    public void onClick(View v) {

        Intent i;

        // The cases differ only in cell name and tag. The selection reaches the editor through
        // static fields on CollageEditingActivity, because the Intent carries no extras, and those
        // fields are written before the launch.
        switch(v.getId()) {

            case R.id.iv_Image1:
                i = new Intent(getActivity(), ImageEditingActivity.class);
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult with SELECT_URI.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        // An edit is applied only for RESULT_OK with this request code and isChanged true; any
        // other result returns without touching either static field.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == SELECT_URI){

                if (CollageEditingActivity.isChanged){
                    // SelectedImg names the cell tapped in onClick. For example, "img3" writes
                    // index 2 and reloads ivImg3, and a value matching none of the five names
                    // leaves everything unchanged.
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        // The index follows the cell name, not the cell's original image. A drag
                        // swap reorders image_uris as well, so this cell always shows entry 0.
                        image_uris.set(0, CollageEditingActivity.selectedUri);

                        Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString()))
                                .override(700, 700)
                                .placeholder(R.drawable.image)
                                .error(R.drawable.image)
                                .into(ivImg1);

                        // The tag is updated along with the list entry, so a later drag or tap
                        // sees the edited Uri.
                        ivImg1.setTag(CollageEditingActivity.selectedUri);

                        // Cleared so a later result that arrives without a new tap matches no
                        // branch.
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

                // Reset after every OK SELECT_URI result, whether or not an edit was applied, so
                // the next editor session starts from false.
                CollageEditingActivity.isChanged = false;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Only ACTION_DROP does any work. Every other action, DRAG_STARTED included, falls to
        // default and still returns true, which Android requires before it delivers the rest of
        // the drag's events to this view.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:

                // v is the drop target; the source cell comes from the PassObject that
                // dragTouchListener set as local state.
                ImageView iv1 = (ImageView) v;
                ImageView iv2 = (ImageView) ((PassObject) event.getLocalState()).view;
                // Swapping drawables first shows the exchange at once, before the Glide reloads
                // below finish.
                Drawable drawable1 = iv2.getDrawable();
                iv2.setImageDrawable(iv1.getDrawable());
                iv1.setImageDrawable(drawable1);

                // image_uris is swapped too, so after a swap the list order and the tags still
                // match.
                Uri uri = (Uri) iv1.getTag();
                iv1.setTag(iv2.getTag());
                iv2.setTag(uri);
                // Trace: a source at index 1 dropped on a target at index 3 leaves uri holding the
                // target's old Uri and iv1's tag holding the source's, so swap(3, 1) exchanges
                // them. A cell dropped on itself swaps an index with itself and nothing changes.
                // Both tags must be in image_uris, because indexOf returns -1 otherwise and swap
                // then throws.
                Collections.swap(image_uris, image_uris.indexOf(uri), image_uris.indexOf(iv1.getTag()));
                // Each cell loads its new picture too, so the image loader never frees a bitmap
                // that the other cell still shows.
                Glide.with(getActivity()).load(new File(iv1.getTag().toString()))
                        .override(700,700)
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .into(iv1);
                // uri still holds the target's old Uri, which now belongs to the source cell iv2.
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
     * Carries the dragged cell so onDrag can read it back from DragEvent.getLocalState.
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
            // Flags 0 start a plain drag. Returning true consumes the long press, so the cell's
            // click listener does not also fire.
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            return true;
        }
    }
}
