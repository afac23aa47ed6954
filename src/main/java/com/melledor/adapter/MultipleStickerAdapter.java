/*
 * Shows stickers in a grid: each cell is a square one quarter of the screen width, with the
 * sticker image and a mark shown only when the model is selected. Views are reused through a
 * ViewHolder stored in the row's tag, so the findViewById lookups and the size setup run only when
 * a cell is first inflated.
 */
package com.melledor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.melledor.R;
import com.melledor.model.StickerModel;

import java.util.ArrayList;

public class MultipleStickerAdapter extends BaseAdapter{

	Context context;
	ArrayList<StickerModel> stickers;
	private LayoutInflater inflater;
	/**
	 * Screen width in pixels, refreshed on each getView call.
	 */
	private int width;
	public MultipleStickerAdapter(Context context,
			
			ArrayList<StickerModel> stickers) {
		this.context = context;
		this.stickers = stickers;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	
	}

	@Override
	public int getCount() {
		return stickers.size();
	}

	@Override
	public Object getItem(int position) {
		return stickers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		 width = context.getResources().getDisplayMetrics().widthPixels;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sticker_grid_item, null);
			holder = new ViewHolder();
			holder.fl_Main = (FrameLayout) convertView.findViewById(R.id.fl_Main);
			holder.iv_Sticker = (ImageView) convertView.findViewById(R.id.iv_Sticker);
			holder.iv_Selected = (ImageView) convertView.findViewById(R.id.iv_Selected);
			// The size is set only on new cells, so recycled cells keep the width from their first
			// layout; on a 1080 px wide screen each cell is 270 by 270.
			holder.fl_Main.setLayoutParams(new LinearLayout.LayoutParams(width/4, width/4));
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// The sticker id is a resource id, so Glide loads a resource, not a path string.
		Glide.with(context)
			    .load(stickers.get(position).getStickerId())
			    .into(holder.iv_Sticker);
		
		// Both branches are needed because a recycled cell may still show the mark from the
		// sticker it held before.
		if(stickers.get(position).isSelected())
		{
			holder.iv_Selected.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.iv_Selected.setVisibility(View.GONE);
		}
		System.gc();
		return convertView;
	}
	public class ViewHolder {
		FrameLayout fl_Main;
		ImageView iv_Sticker,iv_Selected;

	}

}
