package com.melledor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melledor.ImageViews.ResizableImageView;
import com.melledor.R;

import java.util.ArrayList;

/**
 * Grid adapter over drawable resource ids, the same as CollageAdapter but inflating collage_item2
 * for each cell.
 */
public class CollageAdapter2 extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    ArrayList<Integer> collage;
    private ViewHolder viewholder;
    private int width, height;
    ImageView img_editing;

    public class ViewHolder {
        ResizableImageView img_gallery;
    }

    public CollageAdapter2(Context context, ArrayList<Integer> collage) {
        this.context = context;
        this.collage = collage;
        inflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return collage.size();
    }

    @Override
    public Object getItem(int position) {
        return collage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is. Only a fresh cell is inflated from collage_item2.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.collage_item2, null);
        }

        img_editing = (ImageView) convertView.findViewById(R.id.img_editing);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        // The list holds resource ids, so Glide receives an int resource rather than a path.
        // Decodes at a quarter of the screen width and a seventh of its height, so a 1080x1920
        // screen gives 270x274 px for each cell.
        Glide.with(context).load(collage.get(position)).override(width / 4, height / 7).into(img_editing);

        System.gc();
        return convertView;
    }


}
