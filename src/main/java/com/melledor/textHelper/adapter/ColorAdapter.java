/*
 * List adapter for a row of color swatches built from ColorModel items. Each row is a LinearLayout
 * that shows the item's thumb color, except position 0, which shows the transparrent drawable
 * instead. The row at selectedPosition is drawn taller and shows its iv_more icon.
 * setSelectedPosition only stores the index, so the change appears when the list next rebinds its
 * views.
 */
package com.melledor.textHelper.adapter;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melledor.R;
import com.melledor.textHelper.model.ColorModel;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    ArrayList<ColorModel> frames;
    /**
     * Starts at 1, so the first swatch after position 0 is highlighted until a caller changes it.
     */
    private int selectedPosition = 1;

    public ColorAdapter(final Context context, final ArrayList<ColorModel> frames) {
        this.context = context;
        this.frames = frames;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return frames.get(i);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled through the ViewHolder tag. On API 16 and above both branches below
        // reset the size and icon visibility, so a reused row does not keep a previous row's
        // selected look.
        if (view == null) {
            view = inflater.inflate(R.layout.item_color, null);
            holder = new ViewHolder();
            holder.ll_color = (LinearLayout) view.findViewById(R.id.ll_color);
            holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The selected row is 50 by 80 dp with the icon shown, and other rows are 50 by 70 dp with
        // the icon gone. Below API 16 neither branch changes anything.
        if (position == selectedPosition) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(convertDpToPx(50), convertDpToPx(80), Gravity.CENTER);
                holder.ll_color.setGravity(Gravity.CENTER);
                holder.ll_color.setLayoutParams(layoutParams);
                holder.iv_more.setVisibility(View.VISIBLE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(convertDpToPx(50), convertDpToPx(70), Gravity.CENTER);
                holder.ll_color.setGravity(Gravity.CENTER);
                holder.ll_color.setLayoutParams(layoutParams);
                holder.iv_more.setVisibility(View.GONE);
            }
        }

        // Position 0 gets its drawable only on API 16 and above, the level setBackground needs.
        // Other positions use setBackgroundColor with the model's thumb color.
        if (position == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.ll_color.setBackground(context.getResources().getDrawable(R.mipmap.transparrent));
            }
        } else {
            holder.ll_color.setBackgroundColor(frames.get(position).getThumbColor());
        }
        System.gc();
        return view;
    }

    public static class ViewHolder {
        LinearLayout ll_color;
        ImageView iv_more;
    }

    /**
     * Multiplies by the horizontal dpi over 160 and rounds: with an xdpi of 320, 50 dp becomes 100
     * px and 80 dp becomes 160 px.
     */
    private int convertDpToPx(int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.round(dp * (dm.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
