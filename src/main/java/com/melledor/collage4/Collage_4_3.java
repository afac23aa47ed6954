/*
 * Fills the four tiles of a third four-image collage layout with picked images and lets the user
 * edit or swap them. Each tile is loaded by Glide from its Uri's string as a file path, and its
 * tag records that Uri. A tap stores the tile name and Uri in static fields of
 * CollageEditingActivity and opens ImageEditingActivity; onActivityResult reads those fields back
 * to update that tile. A long press drags the tile, and a drop on another tile swaps images, tags
 * and list entries. Taps rely on the tags and drops find tags in image_uris, so each change
 * updates both.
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

public class Collage_4_3 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private static final String TAG = "Collage_4_3";
    private View rootview;
    private Bitmap bitmap;
    /**
     * A static list shared by every instance and class; bindView makes it the picker's own list,
     * so changes here show up there too.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    TouchImageView ivImg1, ivImg2, ivImg3, ivImg4;
    ImageView ivBackground;
    /**
     * Request code for the editor launch; onActivityResult acts only on results that carry it.
     */
    public static final int SELECT_URI = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_3, container, false);


        // bindView goes first because setImages needs the list and the tile fields it sets.
        bindView();
        setImages();

        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the VM for a garbage collection on each start; the VM may ignore the request.
        System.gc();
    }

    private void bindView() {
        // A shared reference to the picker's list, not a copy.
        image_uris = ImagePickerActivity.mSelectedImages;
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each tile gets drag-on-long-press, edit-on-tap and drop handling, so any tile can trade
        // places with any other.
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


        // Requires at least four Uris; fewer makes get(0) to get(3) throw
        // IndexOutOfBoundsException. Each Uri's string is taken as a file path, and
        // R.drawable.image shows while loading or when loading fails. Images decode at 700 by 700
        // pixels.
        Glide.with(getActivity()).load(new File(image_uris.get(0).toString())).
                override(700, 700).
                placeholder(R.drawable.image).
                error(R.drawable.image).
                into(ivImg1);

        Glide.with(getActivity()).load(new File(image_uris.get(1).toString())).
                override(700, 700).
                placeholder(R.drawable.image).
                error(R.drawable.image).
                into(ivImg2);

        Glide.with(getActivity()).load(new File(image_uris.get(2).toString())).
                override(700, 700).
                placeholder(R.drawable.image).
                error(R.drawable.image).
                into(ivImg3);

        Glide.with(getActivity()).load(new File(image_uris.get(3).toString())).
                override(700, 700).
                placeholder(R.drawable.image).
                error(R.drawable.image).
                into(ivImg4);

        // These starting tags must equal the list entries, since onClick reads them and onDrag
        // swaps them.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
        ivImg4.setTag(image_uris.get(3));


    }

    /**
     * Handle click events
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:

                // Static fields replace Intent extras here, so both are set before the launch;
                // SelectedImg tells onActivityResult which tile to update.
                CollageEditingActivity.SelectedImg="img1";
                CollageEditingActivity.selectedUri= (Uri)ivImg1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg="img2";
                CollageEditingActivity.selectedUri= (Uri)ivImg2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg="img3";
                CollageEditingActivity.selectedUri= (Uri)ivImg3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg="img4";
                CollageEditingActivity.selectedUri= (Uri)ivImg4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditingActivity.class), SELECT_URI);
                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled edit or a different request code leaves isChanged and SelectedImg untouched.
        if (resultCode == Activity.RESULT_OK&&requestCode==SELECT_URI)
        {

            // If isChanged is false, no tile changes and only the reset at the end runs.
            if(CollageEditingActivity.isChanged)
            {

                // The name from onClick picks the slot; the current selectedUri replaces list
                // entry 0, the shown picture and the tag together.
                if(CollageEditingActivity.SelectedImg.equals("img1"))
                {
                    image_uris.set(0,CollageEditingActivity.selectedUri);
                    Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString())).
                            override(700, 700).
                            placeholder(R.drawable.image).
                            error(R.drawable.image).
                            into(ivImg1);
                    ivImg1.setTag(CollageEditingActivity.selectedUri);
                    // With the name cleared, a later result without a fresh tap matches no branch.
                    CollageEditingActivity.SelectedImg="";
                }

                else if(CollageEditingActivity.SelectedImg.equals("img2"))
                {
                    image_uris.set(1,CollageEditingActivity.selectedUri);
                    Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString())).
                            override(700, 700).
                            placeholder(R.drawable.image).
                            error(R.drawable.image).
                            into(ivImg2);
                    ivImg2.setTag(CollageEditingActivity.selectedUri);
                    CollageEditingActivity.SelectedImg="";
                }


                else if(CollageEditingActivity.SelectedImg.equals("img3"))
                {
                    image_uris.set(2,CollageEditingActivity.selectedUri);
                    Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString())).
                            override(700, 700).
                            placeholder(R.drawable.image).
                            error(R.drawable.image).
                            into(ivImg3);
                    ivImg3.setTag(CollageEditingActivity.selectedUri);
                    CollageEditingActivity.SelectedImg="";
                }


                else if(CollageEditingActivity.SelectedImg.equals("img4"))
                {
                    image_uris.set(3,CollageEditingActivity.selectedUri);
                    Glide.with(getActivity()).load(new File(CollageEditingActivity.selectedUri.toString())).
                            override(700, 700).
                            placeholder(R.drawable.image).
                            error(R.drawable.image).
                            into(ivImg4);
                    ivImg4.setTag(CollageEditingActivity.selectedUri);
                    CollageEditingActivity.SelectedImg="";
                }
            }
            // Reset after every OK result for this request, whether or not a tile changed.
            CollageEditingActivity.isChanged=false;

        }


    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        //FOR SWAP
        int action = dragEvent.getAction();

        switch (action) {

            case DragEvent.ACTION_DROP:
                ImageView target = (ImageView) view;
                // The dragged tile is the view stored in the PassObject that startDrag received as
                // local state.
                ImageView dragged = (ImageView) ((PassObject) dragEvent.getLocalState()).view;

                // The drawables are swapped directly; each tile then gets a new Glide load.
                Drawable temp = dragged.getDrawable();

                dragged.setImageDrawable(target.getDrawable());
                target.setImageDrawable(temp);


                // The tags are swapped too, so later taps edit the image now shown in each tile.
                // image_uris is reordered to match.
                Uri targetUri = (Uri) view.getTag();
                // Example: tile 4 (tag u3) dropped on tile 1 (tag u0) gives targetUri = u0, then
                // tile 1 tag u3 and tile 4 tag u0.
                view.setTag(dragged.getTag());
                dragged.setTag(targetUri);
                // Continuing, indexOf(u0) = 0 and indexOf(u3) = 3, so [u0, u1, u2, u3] becomes
                // [u3, u1, u2, u0]. A drop on itself, or equal Uris in both tiles, gives one index
                // twice and no change; a tag not in the list gives -1 and swap throws.
                Collections.swap(image_uris, image_uris.indexOf(targetUri), image_uris.indexOf(view.getTag()));
                // Each tile loads its new image too, so Glide never frees a bitmap that the other
                // tile still shows.
                Glide.with(getActivity()).load(new File(view.getTag().toString())).
                        override(700, 700).
                        placeholder(R.drawable.image).
                        error(R.drawable.image).
                        into(target);
                Glide.with(getActivity()).load(new File(targetUri.toString())).
                        override(700, 700).
                        placeholder(R.drawable.image).
                        error(R.drawable.image).
                        into(dragged);


                break;
            default:
                break;
        }
        // Returning true for all events, ACTION_DRAG_STARTED included, keeps the tile subscribed
        // to the drag so ACTION_DROP arrives.
        return true;
    }

    private final class dragTouchListener implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View view) {

            // The clip holds no data; the dragged view goes through local state.
            ClipData clipData=ClipData.newPlainText("","");
            View.DragShadowBuilder shadowBuilder= new View.DragShadowBuilder(view);
            view.startDrag(clipData,shadowBuilder,new PassObject(view),0);

            // The long press is consumed, so the tap handler does not open the editor as well.
            return true;
        }
    }
    /**
     * Wraps the drag's source view so onDrag can find the tile to swap with.
     */
    class PassObject {
        View view;

        PassObject(View vw) {
            this.view = vw;
        }
    }
}
