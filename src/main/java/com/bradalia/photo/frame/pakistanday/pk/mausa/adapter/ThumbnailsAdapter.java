/*
 * Binds a list of ThumbnailItem to tiles inflated from thumbnail_item. Each tile shows its item's
 * bitmap, and a tap hands that item's Filter to the ThumbnailCallback given at construction. The
 * list is kept by reference, so its bitmaps should already be scaled and filtered, for example by
 * ThumbnailsManager.processThumbs, before the RecyclerView binds. Later changes to the list show
 * only after the adapter is notified.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradalia.photo.frame.pakistanday.pk.mausa.R;
import com.bradalia.photo.frame.pakistanday.pk.mausa.listener.ThumbnailCallback;
import com.bradalia.photo.frame.pakistanday.pk.mausa.model.ThumbnailItem;

import java.util.List;

/**
 * One tile per filtered thumbnail; a tap reports that thumbnail's filter.
 */
public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailsViewHolder> {

    private List<ThumbnailItem> list;
    private ThumbnailCallback thumbnailCallback;

    public ThumbnailsAdapter(List<ThumbnailItem> list, ThumbnailCallback thumbnailCallback) {
        this.list = list;
        this.thumbnailCallback = thumbnailCallback;
    }

    @Override
    public ThumbnailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.thumbnail_item, parent, false);
        return new ThumbnailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbnailsViewHolder holder, int position) {
        // item is final so the click listener keeps this position's item instead of reading the
        // list again at tap time.
        final ThumbnailItem item = list.get(position);
        // The bitmap is shown as stored; any scaling to thumbnail size must happen before binding.
        holder.thumbnail.setImageBitmap(item.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the filter is passed back; the callback decides how to apply it to the full
                // picture.
                thumbnailCallback.onThumbnailClick(item.filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ThumbnailsViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;

        public ThumbnailsViewHolder(View view) {
            super(view);
            // The view is looked up once per holder, so binding skips the view search.
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }
}
