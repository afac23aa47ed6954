/*
 * Backs a list of image effects: each row shows an effect's picture and name from an EffectModel
 * list. getView reuses a recycled row when one is given, else inflates effect_item, then calls one
 * static Effects method on the row's image view, picked by the row position. Only after that call
 * is the bitmap decoded from the model's resource id and set on the view.
 */
package com.melledor.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melledor.Effects;
import com.melledor.R;
import com.melledor.model.EffectModel;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

	/**
	 * Kept because getView needs it to reach the resources when decoding each bitmap.
	 */
	Context context;
	ArrayList<EffectModel> effects;
	private LayoutInflater inflater;
	/**
	 * Written by setSelectedPosition; getView does not read it.
	 */
	private int selectedPosition = 0;

	public EffectAdapter(Context context, ArrayList<EffectModel> effects) {
		this.context = context;
		this.effects = effects;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public int getCount() {
	 return effects.size();
	}

	public Object getItem(int position) {
	 return effects.get(position);
	}

	public long getItemId(int position) {
	 return position;
	}
	
	/**
	 * Position is used both to index the list and to pick the effect, so the list order must match
	 * the position-to-effect table below.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.effect_item, null);
		ImageView img = (ImageView) vi.findViewById(R.id.effect_img);
		
		TextView txt_name = (TextView) vi.findViewById(R.id.effect_name);

		// The model's image is a drawable resource id, decoded to a full bitmap on every call,
		// recycled row or not.
		int imgRID = effects.get(position).getEffectimg();
		String name = effects.get(position).getName();

		// the list order does not follow the effect numbering
		if (position == 0) {

			Effects.applyEffectNone(img);
		}
		if(position == 1)
		{
			
			Effects.applyEffect1(img);
		}
		if(position == 2)
		{
			
			Effects.applyEffect2(img);
		}
		// From here the effect number skips ahead: position 3 calls applyEffect4, and the skipped
		// numbers 3, 8, 11 and 13 are used by positions 15 to 18.
		if(position == 3)
		{
			
			Effects.applyEffect4(img);
		}
		if(position == 4)
		{
			
			Effects.applyEffect5(img);
		}
		if(position == 5)
		{
			
			Effects.applyEffect6(img);
		}
		if(position == 6)
		{
			
			Effects.applyEffect7(img);
		}
		if(position == 7)
		{
			
			Effects.applyEffect9(img);
		}
		if(position == 8)
		{
			
			Effects.applyEffect10(img);
		}
		if(position == 9)
		{
			
			Effects.applyEffect12(img);
		}
		if(position == 10)
		{
			
			Effects.applyEffect14(img);
		}
		if(position == 11)
		{
			
			Effects.applyEffect15(img);
		}
		if(position == 12)
		{
			
			Effects.applyEffect16(img);
		}
		if(position == 13)
		{
			
			Effects.applyEffect17(img);
		}
		if(position == 14)
		{
			
			Effects.applyEffect18(img);
		}
		if(position == 15)
		{
			
			Effects.applyEffect3(img);
		}
		if(position == 16)
		{
			
			Effects.applyEffect8(img);
		}
		if(position == 17)
		{
			
			Effects.applyEffect11(img);
		}
		if(position == 18)
		{
			
			// Positions above 18 match no branch, so no Effects method is called for them.
			Effects.applyEffect13(img);
		}

		// This runs after the Effects call, so the effect is applied to the view before its bitmap
		// is set.
		img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
				imgRID));
		txt_name.setText(name);

		return vi;
	}
}
