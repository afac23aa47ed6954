/*
 * Lists items from a Result_B list in a RecyclerView using the row_exit_splash layout. Each row
 * shows an icon and an application name; tapping it starts an ACTION_VIEW intent on the item's
 * application link. Each new row is given the width w and right and bottom margins of 20 pixels
 * when its holder is built. The icon comes from a fixed server path plus the item's icon file
 * name, or is the launcher icon when that name is empty.
 */
package com.melledor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.melledor.Activities.SplashActivity;
import com.melledor.R;
import com.melledor.ws.models.Result_B;

import java.util.List;

public class RV_Two_Adp extends RecyclerView.Adapter<RV_Two_Adp.ViewHolder> {

    private List<Result_B> roResultBs;
    private Activity activity;

    private int w, h;

    /**
     * The height comes before the width in the parameter list; here only w is read, for the row
     * width.
     */
    public RV_Two_Adp(Activity activity, int h, int w, List<Result_B> roResultBs) {
        this.activity = activity;
        this.h = h;
        this.w = w;
        this.roResultBs = roResultBs;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout main_Relative;
        private ImageView iv_Icon;
        private TextView txt_AppName;

        public ViewHolder(View itemView) {
            super(itemView);
            main_Relative = itemView.findViewById(R.id.main_Relative);

            // The cast works only if main_Relative is the row's root view, since inflating with
            // the RecyclerView as parent gives only that root RecyclerView.LayoutParams.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) main_Relative.getLayoutParams();
            layoutParams.width = w;
            // Margins are in pixels, not dp, so the gap between rows differs with screen density.
            layoutParams.setMargins(0, 0, 20, 20);
            main_Relative.setLayoutParams(layoutParams);

            iv_Icon = itemView.findViewById(R.id.iv_Icon);
            txt_AppName = itemView.findViewById(R.id.txt_AppName);
            main_Relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so the link follows the row's
                    // current position in the list.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(roResultBs.get(getAdapterPosition()).getApplication_link())));

                }
            });


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_exit_splash, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The icon must not be null; only the empty string selects the fallback.
        if (!roResultBs.get(position).getIcon().equals("")) {
            // With no override, the image is sized to fit the icon view.
            Glide.with(activity).load("http://apps.example/admin/images/" + roResultBs.get(position).getIcon())
                    .priority(Priority.HIGH)
                    .into(holder.iv_Icon);
        }
        else {
            // Also clears an image left on a recycled holder by an earlier row.
            holder.iv_Icon.setImageResource(R.mipmap.ic_launcher);
        }

        holder.txt_AppName.setText(roResultBs.get(position).getApplication_name());

    }

    @Override
    public int getItemCount() {
        return roResultBs.size();
    }

    /**
     * Only valid when the adapter was built with a SplashActivity; any other Activity makes the
     * cast throw ClassCastException.
     */
    public SplashActivity getMaincontext() {
        return (SplashActivity) activity;
    }
}
