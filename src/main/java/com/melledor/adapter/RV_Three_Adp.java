/*
 * Lists items from a Result_C list in a RecyclerView using the row_splash_hr layout. Each row
 * shows a remote icon, an application name and an account name. The icon URL is a fixed server
 * path plus the item's icon file name, loaded at h by h pixels; an empty icon name shows the
 * launcher icon instead. Tapping a row starts an ACTION_VIEW intent on the item's application
 * link.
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
import com.melledor.ws.models.Result_C;

import java.util.List;

public class RV_Three_Adp extends RecyclerView.Adapter<RV_Three_Adp.ViewHolder> {
    Activity activity;
    private List<Result_C> roResult_cs;
    private int w, h;

    /**
     * The height comes before the width in the parameter list; h sizes the icon, w is stored only.
     */
    public RV_Three_Adp(Activity activity, int h, int w, List<Result_C> roResult_cs) {
        this.activity = activity;
        this.h = h;
        this.w = w;
        this.roResult_cs = roResult_cs;
    }


    /**
     * An inner, non-static class, so the click listener can read the adapter's activity and list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout main_Relative;
        private ImageView iv_Icon;
        private TextView txt_AppName, txt_AccountName;

        public ViewHolder(View itemView) {
            super(itemView);
            main_Relative = itemView.findViewById(R.id.main_Relative);
            iv_Icon = itemView.findViewById(R.id.iv_Icon);
            txt_AppName = itemView.findViewById(R.id.txt_AppName);
            txt_AccountName = itemView.findViewById(R.id.txt_AccountName);
            main_Relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at tap time, so the link matches the row's
                    // current position, not the one it was first bound at.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(roResult_cs.get(getAdapterPosition()).getApplication_link())));
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_splash_hr, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The icon must not be null; only the empty string selects the fallback.
        if (!roResult_cs.get(position).getIcon().equals("")) {
            // override(h, h) makes the loaded icon square at the height given to the constructor.
            Glide.with(activity).load("http://apps.example/admin/images/" + roResult_cs.get(position).getIcon())
                    .override(h, h)
                    .priority(Priority.HIGH)
                    .into(holder.iv_Icon);
        }
        else {
            // Setting the launcher icon here also replaces any image left on a recycled holder.
            holder.iv_Icon.setImageResource(R.mipmap.ic_launcher);
        }

        holder.txt_AppName.setText(roResult_cs.get(position).getApplication_name());
        holder.txt_AccountName.setText(roResult_cs.get(position).getAccount_name());

    }

    @Override
    public int getItemCount() {
        return roResult_cs.size();
    }


    /**
     * Only valid when the adapter was built with a SplashActivity; any other Activity makes the
     * cast throw ClassCastException.
     */
    public SplashActivity getMaincontext() {
        return (SplashActivity) activity;
    }

}
