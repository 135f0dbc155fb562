/*
 * Shows image files in a RecyclerView, loading each file's path with Glide. A tap stores that
 * file's Uri in the static Constant.finalUri and then starts ImageViewActivity with no extras, so
 * the chosen image is passed only through that field.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradalia.photo.frame.pakistanday.pk.mausa.R;
import com.bradalia.photo.frame.pakistanday.pk.mausa.activity.ImageViewActivity;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.Constant;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.FramesViewHolder> {

    private Context context;
    public List<File> list;

    public ImagesAdapter(Context context, List<File> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Leaves context and list null, while onCreateViewHolder, onBindViewHolder and getItemCount
     * all dereference them.
     */
    public ImagesAdapter() {
    }

    @Override
    public FramesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.image_view, parent, false);
        return new FramesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FramesViewHolder holder, int position) {


        final File file = list.get(position);

        Glide.with(context).load(file.getPath()).into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is set before startActivity so the value is in place when the new screen
                // starts; each tap overwrites the previous one.
                Constant.finalUri = Uri.fromFile(file);

                context.startActivity(new Intent(context, ImageViewActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class FramesViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public FramesViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.greeting_image);

        }
    }


}
