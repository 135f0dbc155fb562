/*
 * Shows a list of Frames in a RecyclerView: each row loads the frame's path with Glide and shows a
 * premium marker only for premium frames, and a tap sends the path and premium flag to the
 * FrameCallback. The list is kept by reference and is public, so whoever changes it must notify
 * the adapter.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradalia.photo.frame.pakistanday.pk.mausa.R;
import com.bradalia.photo.frame.pakistanday.pk.mausa.listener.FrameCallback;
import com.bradalia.photo.frame.pakistanday.pk.mausa.model.Frames;
import com.bumptech.glide.Glide;

import java.util.List;

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.FramesViewHolder> {

    private Context context;
    public List<Frames> list;
    private FrameCallback frameCallback;

    public FramesAdapter(Context context, List<Frames> list, FrameCallback frameCallback) {
        this.context = context;
        this.list = list;
        this.frameCallback = frameCallback;
    }

    @Override
    public FramesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.frame_view, parent, false);
        return new FramesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FramesViewHolder holder, int position) {


        final Frames model = list.get(position);

        Glide.with(context).load(model.getPath()).into(holder.frameImg);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the model bound at this moment, and every rebind of a
                // recycled holder replaces it.
                frameCallback.onFrameClick(model.getPath(),model.isPremium());
            }
        });

        // Visibility is set in both branches because a recycled holder may still show the marker
        // from a premium frame it showed before.
        if(model.isPremium()){
            holder.premium.setVisibility(View.VISIBLE);
        }else{
            holder.premium.setVisibility(View.GONE);
        }



    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class FramesViewHolder extends RecyclerView.ViewHolder {

        ImageView frameImg,premium;

        public FramesViewHolder(View view) {
            super(view);

            frameImg = view.findViewById(R.id.greeting_image);
            premium = view.findViewById(R.id.premium);

        }
    }


}
