/*
 * Font preview adapter built like FontAdapter1, but it inflates item_font_2 and shows the same
 * sample text in every row, read from the static CollageEditingActivity.s at bind time. It reuses
 * FontAdapter1.RecordHolder, which it can reach because both classes share a package.
 */
package com.melledor.textHelper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melledor.Activities.CollageEditingActivity;
import com.melledor.R;

import java.util.ArrayList;

public class FontAdapter2 extends BaseAdapter {
    Context context;
    private int selectedPosition = 0;
    String[] frames;
    private ArrayList<String> sub_font = new ArrayList<String>();
    private LayoutInflater inflater;

    /**
     * Same contract as FontAdapter1: the context must be an Activity, and sub_font must cover
     * every index of frames.
     */
    public FontAdapter2(final Context context, final String[] frames, ArrayList<String> sub_font) {
        this.context = context;
        this.frames = frames;
        this.sub_font = sub_font;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return frames.length;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position index, not the font path.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FontAdapter1.RecordHolder holder;
        if (view == null) {
            view = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.item_font_2, viewGroup, false);
            holder = new FontAdapter1.RecordHolder();
            holder.txt_font = (TextView) view.findViewById(R.id.img_grid_item);
            holder.sub_font = (TextView) view.findViewById(R.id.sub_font);
            view.setTag(holder);
        } else {
            holder = (FontAdapter1.RecordHolder) view.getTag();
        }
        holder.type = Typeface.createFromAsset(context.getAssets(), frames[position]);
        // Read on each bind, so a row shows whatever text that static field holds when the row is
        // bound. Rows already on screen keep the older text until they are rebound.
        holder.txt_font.setText(CollageEditingActivity.s);
        holder.txt_font.setTypeface(holder.type);
        holder.sub_font.setText(sub_font.get(position));
        return view;
    }
}
