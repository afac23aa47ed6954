/*
 * Queries MediaStore for every image file path, sorted by DATE_ADDED descending, and shows them as
 * a grid whose taps toggle a path in pickedPaths, capped at CollageSelecterActivity.numOfPic. Done
 * requires the count to be exactly numOfPic, copies the picks into the shared static
 * mSelectedImages as Uris and starts CollageEditingActivity for a result. When the editor ends
 * with RESULT_OK, this activity finishes too and passes ToHome upward. The adapter reads
 * imagePaths and pickedPaths directly, so each change to pickedPaths needs notifyDataSetChanged to
 * redraw the marks.
 */
package com.melledor.multiselect;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melledor.Activities.CollageEditingActivity;
import com.melledor.Activities.CollageSelecterActivity;
import com.melledor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the device's photos, newest first. It takes exactly CollageSelecterActivity.numOfPic
 * photos, leaves them in mSelectedImages in the order picked and opens the editor.
 */
public class ImagePickerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult, so the editor's reply is told apart from any other
     * result.
     */
    private static final int REQ_EDIT = 30;
    /**
     * Read by the editor and the collage fragments, which hold this same list object.
     */
    public static ArrayList<Uri> mSelectedImages = new ArrayList<>();
    private static Config mConfig;

    /**
     * Every image file path from MediaStore, newest first; a grid position is an index into this
     * list.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Picked paths in the order they were picked.
     */
    private ArrayList<String> pickedPaths = new ArrayList<>();
    private ImageAdapter imageAdapter;

    public static void setConfig(Config config) {
        mConfig = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        // Must run before the preselection loop, which keeps only Uris whose string or path is
        // already in imagePaths.
        loadImages();

        // Photos passed in by the caller start picked.
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("image_uris");
        if (uris != null) {
            for (Uri uri : uris) {
                if (imagePaths.contains(uri.toString())) {
                    pickedPaths.add(uri.toString());
                } else if (imagePaths.contains(uri.getPath())) {
                    pickedPaths.add(uri.getPath());
                }
            }
        }

        GridView gvImages = (GridView) findViewById(R.id.gvImages);
        imageAdapter = new ImageAdapter();
        gvImages.setAdapter(imageAdapter);
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a picked photo always unpicks it, even at the limit; an unpicked one is
                // added only while fewer than numOfPic are picked, so with numOfPic 3 a fourth tap
                // shows the toast and changes nothing.
                String path = imagePaths.get(position);
                if (pickedPaths.contains(path)) {
                    pickedPaths.remove(path);
                } else if (pickedPaths.size() >= CollageSelecterActivity.numOfPic) {
                    Toast.makeText(ImagePickerActivity.this, "You can pick only " + CollageSelecterActivity.numOfPic + " photos", Toast.LENGTH_SHORT).show();
                } else {
                    pickedPaths.add(path);
                }
                // Redraws every visible cell, so each mark follows pickedPaths.
                imageAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
    }

    private void loadImages() {
        // Only the DATA column is requested, so column 0 is the file path; a null cursor leaves
        // the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                imagePaths.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnDone:
                // Done needs exactly numOfPic picks, not at most; with 2 of 3 picked it only shows
                // the toast.
                if (pickedPaths.size() != CollageSelecterActivity.numOfPic) {
                    Toast.makeText(ImagePickerActivity.this, "Pick " + CollageSelecterActivity.numOfPic + " photos", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Cleared and refilled in place, so holders of this list object see the new picks.
                mSelectedImages.clear();
                for (String path : pickedPaths) {
                    // Uri.parse of a bare path gives a Uri with no scheme whose toString is that
                    // same path.
                    mSelectedImages.add(Uri.parse(path));
                }
                // Started for a result so onActivityResult can close this screen once the editor
                // reports Home.
                startActivityForResult(new Intent(ImagePickerActivity.this, CollageEditingActivity.class), REQ_EDIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor returns OK only after Home on the share screen, so ToHome tells the template
        // list to close as well.
        if (requestCode == REQ_EDIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("ToHome", true));
            finish();
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its inflated layout; only the thumbnail and the mark are set
            // again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(ImagePickerActivity.this).inflate(R.layout.item_image_picker, parent, false);
            }
            ImageView ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
            ImageView ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
            // The thumbnail is loaded from the file path and cropped to fill the cell's image
            // view.
            Glide.with(ImagePickerActivity.this)
                    .load(new File(imagePaths.get(position)))
                    .centerCrop()
                    .into(ivThumb);
            // The mark is set on every bind, because a recycled cell may still show the previous
            // position's mark.
            ivMark.setVisibility(pickedPaths.contains(imagePaths.get(position)) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
