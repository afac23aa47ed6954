/*
 * Shows a list of saved image files, given as path strings, with a thumbnail and a label on each
 * row. Tapping the thumbnail opens a full-screen dialog, the share icon sends the file through a
 * chooser, and the delete icon asks for confirmation before removing the file from disk and from
 * the list. Rows are recycled through a holder kept in the view tag. Click listeners are attached
 * again on every bind, so each one acts on the position the row currently shows.
 */
package com.melledor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melledor.R;
import com.melledor.parser.Utils;

import java.io.File;
import java.util.ArrayList;

public class CreationAdapterChange extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's own list reference, not a copy,
     * so a delete made here also shrinks the caller's list.
     */
    ArrayList<String> imagegallary = new ArrayList<>();


    SparseBooleanArray mSparseBooleanArray;
    private Activity dactivity;

    private static LayoutInflater inflater = null;
    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; only the four
     * views and the name are filled in by getView.
     */
    static class ViewHolder {
        ImageView imgIcon, imgDelete, imgSetAs, imgShare;
        TextView img_name;
        String name;
        public FrameLayout frm;
        int size;
        String size1;
    }

    public CreationAdapterChange(Activity a, ArrayList<String> thumb) {
        dactivity = a;
        this.imagegallary = thumb;
        inflater = (LayoutInflater) dactivity.getSystemService(a.LAYOUT_INFLATER_SERVICE);

        mSparseBooleanArray = new SparseBooleanArray(imagegallary.size());
    }

    @Override
    public int getCount() {
        return imagegallary.size();
    }

    /**
     * Returns the position itself rather than the path, so any caller that needs the file has to
     * index the list.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        DisplayMetrics metrics = dactivity.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // Only a fresh row builds a holder. A recycled row takes its holder from the view tag
        // instead.
        if(view == null) {

            LayoutInflater layoutInflater = LayoutInflater.from(dactivity);
            view = layoutInflater.inflate(R.layout.list_item_gallary_change, viewGroup, false);

            holder=new ViewHolder();
            // Each new row takes the full screen width and half its height, so a 1080x1920 screen
            // gives 1080x960 px rows.
            view.setLayoutParams(new AbsListView.LayoutParams(widthPixels, heightPixels/2));

            holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            holder.img_name = (TextView) view.findViewById(R.id.img_name);

            // setClipToOutline only exists from API 21, so on older devices the thumbnail is drawn
            // unclipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.imgIcon.setClipToOutline(true);
            }

            holder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
            holder.imgShare = (ImageView) view.findViewById(R.id.imgShare);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // This runs outside the null branch, so a recycled row drops the listener bound to its old
        // position and gets one for the current position.
        holder.imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A translucent, untitled, full-screen dialog sized to the whole display, which
                // closes on a touch outside the image.
                final Dialog dialog = new Dialog(dactivity, android.R.style.Theme_Translucent);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                dactivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = (int) (displaymetrics.heightPixels * 1.0);
                int width = (int) (displaymetrics.widthPixels * 1.0);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.fullscreenimage);
                dialog.getWindow().setLayout(width, height);
                dialog.setCanceledOnTouchOutside(true);
                ImageView img = (ImageView) dialog.findViewById(R.id.imgDisplay);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    img.setClipToOutline(true);
                }

                img.setImageURI(Uri.parse(Utils.IMAGEALLARY.get(position)));
                dialog.show();
            }
        });
        // The label names the row's own file.
        holder.name = Utils.Edit_Folder_name + " " + new File(imagegallary.get(position)).getName();
        // getName keeps only the last path segment, so a path ending in /pic.jpg shows as the
        // folder-name prefix, a space, then pic.jpg.
        holder.img_name.setText(holder.name);

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, dactivity.getResources().getString(R.string.app_name) + " Created By : https://play.google.com/store/apps/details?id=" + dactivity.getPackageName());
                // The image is attached as a file Uri built from the row's path, alongside a text
                // extra with the app name and its store link.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagegallary.get(position))));
                dactivity.startActivity(Intent.createChooser(share, "Share Image using"));
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(dactivity);
                builder.setMessage("Do you want to delete this photo?");
                builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The File is built before the list entry is removed, so its path can
                        // still be passed to the media scanner broadcast below.
                        File fl = new File(imagegallary.get(position));
                        // A file that is already gone is skipped, but its entry is still removed
                        // from the list.
                        if (fl.exists ()){
                            fl.delete();
                        }
                        imagegallary.remove(position);
                        // Asks the media scanner to rescan the deleted path, so the media store
                        // stops listing the removed image.
                        dactivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fl)));
                        // Rebinding the visible rows refreshes every captured position, so a later
                        // tap acts on the shortened list and not on stale indexes.
                        notifyDataSetChanged();
                        // Only the delete that empties the list shows this toast.
                        if (imagegallary.size()==0){
                            Toast.makeText(dactivity, "No Image Found..", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Glide loads the path asynchronously into the icon, and the new request replaces any load
        // that a previous row started on the same recycled view.
        Glide.with(dactivity).load(imagegallary.get(position)).into(holder.imgIcon);
        System.gc();
        return view;
    }
}
