/*
 * List adapter that previews fonts. Each row renders in the typeface loaded from the asset path at
 * the same index of frames, with the matching caption from sub_font below it. Rows reuse a
 * RecordHolder stored in the view tag, and FontAdapter2 uses the same holder.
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

import com.melledor.R;

import java.util.ArrayList;

public class FontAdapter1 extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private int selectedPosition = 0;
    String[] frames;
    private ArrayList<String> sub_font = new ArrayList<String>();

    /**
     * The context must be an Activity, since getView casts it to inflate rows. sub_font needs at
     * least as many entries as frames, or getView throws for the extra positions.
     */
    public FontAdapter1(final Context context, final String[] frames, ArrayList<String> sub_font) {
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
        // Returns the position itself, not the font path.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RecordHolder holder;
        if (view == null) {
            view = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.item_font_1, viewGroup, false);
            holder = new RecordHolder();
            holder.txt_font = (TextView) view.findViewById(R.id.img_grid_item);
            holder.sub_font = (TextView) view.findViewById(R.id.sub_font);
            view.setTag(holder);
        } else {
            holder = (RecordHolder) view.getTag();
        }
        // A new Typeface is created from the assets on every bind, including recycled rows, and
        // kept on the holder.
        holder.type = Typeface.createFromAsset(context.getAssets(), frames[position]);
        holder.txt_font.setTypeface(holder.type);
        holder.sub_font.setText(sub_font.get(position));
        return view;
    }

    static class RecordHolder {
        TextView txt_font;
        TextView sub_font;
        Typeface type;
    }
}
