/*
 * Shows three pictures in one fragment, one per image view, and lets the user edit or rearrange
 * them. Each picture is loaded from the file path held in a shared static Uri list. A tap stores
 * the slot key and its Uri in static fields of CollageEditingActivity and opens
 * ImageEditingActivity for a result; onActivityResult reads those fields back and reloads that one
 * slot. A long press starts a drag that carries the pressed view, and a drop on another slot swaps
 * the two pictures, their tags and their list positions. Each view's tag is kept equal to the Uri
 * it shows, and list order follows slot order, so the two must change together.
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

public class Collage_3_5 extends Fragment  implements View.OnClickListener, View.OnDragListener {

    /**
     * The three slots; taps and drops take a slot's Uri from its tag rather than from the list.
     */
    TouchImageView ivImg1, ivImg2, ivImg3;
    ImageView ivBackground;
    private static final String TAG = Collage_3_5.class.getSimpleName();
    private View rootview;
    /**
     * Sent with startActivityForResult and checked in onActivityResult, so results for other
     * request codes are ignored.
     */
    public static final int SELECT_URI = 20;
    private Bitmap bitmap;

    /**
     * Static, so one list serves every instance of this class; positions 0, 1 and 2 belong to
     * slots one, two and three.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.fragment_collage_3_5, container, false);
        bindView();
        setImages();
        return rootview;
    }
    @Override
    public void onStart() {
        super.onStart();
        System.gc();
    }
    private void bindView() {
        // Assigns a reference, not a copy, so the set and swap calls below also change the
        // picker's list.
        image_uris = ImagePickerActivity.mSelectedImages;

        // The explicit cast throws ClassCastException if the layout's view with this id is not a
        // TouchImageView.
        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        // Each slot is a drag source through its long press and a drop target through its drag
        // listener, and a tap opens the editor.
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
     * Needs at least three entries in image_uris; with fewer, get throws IndexOutOfBoundsException
     * before any tag is set.
     */
    private void setImages() {

        // The Uri's text is used as a file path, so a Uri that isn't a plain path fails and shows
        // the error drawable; override decodes at 700 by 700 pixels regardless of the view's size.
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

        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1: {
                // The key onActivityResult matches to pick the slot; it and selectedUri are set
                // before the editor starts, so both are in place when the result arrives.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) ivImg1.getTag();
                Intent i = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(i, SELECT_URI);
            }
            break;

            case R.id.iv_Image2: {
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) ivImg2.getTag();
                Intent j = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(j, SELECT_URI);
            }
            break;

            case R.id.iv_Image3: {
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) ivImg3.getTag();
                Intent k = new Intent(getActivity(), ImageEditingActivity.class);
                startActivityForResult(k, SELECT_URI);
            }
            break;
        }
    }
    @Override
    public void onActivityResult(final int requestCode, int resultcode, final Intent data) {
        super.onActivityResult(requestCode, resultcode, data);
        // Nothing is updated unless the editor also set isChanged.
        if (resultcode == Activity.RESULT_OK && requestCode == SELECT_URI && CollageEditingActivity.isChanged) {
            if (CollageEditingActivity.SelectedImg.equals("img1")) {
                // Updating the list as well as the tag keeps position and slot in step for later
                // drops, which find positions by Uri.
                image_uris.set(0, CollageEditingActivity.selectedUri);

                Glide.with(getActivity())
                        .load(new File(CollageEditingActivity.selectedUri.toString()))
                        .override(700, 700)
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .into(ivImg1);

                ivImg1.setTag(CollageEditingActivity.selectedUri);
                // Clearing the key means a later result without a new tap matches no slot.
                CollageEditingActivity.SelectedImg = "";
            } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                image_uris.set(1, CollageEditingActivity.selectedUri);
                Glide.with(getActivity())
                        .load(new File(CollageEditingActivity.selectedUri.toString()))
                        .override(700, 700)
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .into(ivImg2);
                ivImg2.setTag(CollageEditingActivity.selectedUri);
                CollageEditingActivity.SelectedImg = "";
            } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                image_uris.set(2, CollageEditingActivity.selectedUri);
                Glide.with(getActivity())
                        .load(new File(CollageEditingActivity.selectedUri.toString()))
                        .override(700, 700)
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .into(ivImg3);
                ivImg3.setTag(CollageEditingActivity.selectedUri);
                CollageEditingActivity.SelectedImg = "";
            }

            // Reset even if no key matched, so the next result needs the editor to set isChanged
            // again.
            CollageEditingActivity.isChanged = false;
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // The clip holds empty text; the drop handler reads only the local state, never the
            // clip.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);

            v.startDrag(
                    clipData,
                    dragShadowBuilder,
                    new PassObject(v),
                    0);
            // Returning true consumes the long press, so the tap listener does not also fire when
            // the finger lifts.
            return true;
        }
    }

    /**
     * Only ACTION_DROP does work, but true is returned for every action; returning true for
     * ACTION_DRAG_STARTED is what keeps this view receiving the rest of the drag, the drop
     * included.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP: {

                // v is the view dropped on. Dropping a view on itself leaves it unchanged.
                ImageView target = ((ImageView) v);
                // The local state is the PassObject made in onLongClick, holding the view the drag
                // began on.
                ImageView dragged = (ImageView) ((PassObject) event.getLocalState()).view;

                Drawable drawable = dragged.getDrawable();
                dragged.setImageDrawable(target.getDrawable());
                target.setImageDrawable(drawable);
                // Read before v's tag is overwritten on the next line, because the dragged view,
                // the list swap and the second reload all need it.
                Uri target_tag = ((Uri) v.getTag());
                v.setTag(dragged.getTag());
                dragged.setTag(target_tag);
                // Example: slots show A, B, C at positions 0, 1, 2; dragging slot three onto slot
                // two makes target_tag B and v's tag C, so the swap exchanges indexOf(B) = 1 and
                // indexOf(C) = 2, giving A, C, B. indexOf compares with equals and returns the
                // first match.
                Collections.swap(image_uris, image_uris.indexOf(target_tag), image_uris.indexOf(v.getTag()));
                // Each view loads its new image too, so Glide never frees a bitmap that the other
                // view still shows.
                Glide.with(getActivity())
                        .load(new File(v.getTag().toString()))
                        .override(700, 700)
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .into(target);
                Glide.with(getActivity())
                        .load(new File(target_tag.toString()))
                        .override(700, 700)
                        .placeholder(R.drawable.image)
                        .error(R.drawable.image)
                        .into(dragged);

            }
            break;
        }
        return true;
    }

    /**
     * Wrapper passed as the drag's local state so onDrag can get back the source view.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }
}
