/*
 * Binds each SlidesModel to a thumbnail whose whole row layout is the ImageView itself, and Glide
 * loads the model's image URL into it. A tap passes two things to the listener: the holder's
 * position at tap time, and the model captured when the row was bound. The list is held by
 * reference, so the caller's changes show after a notify.
 */
package com.obdelio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obdelio.Model.SlidesModel;
import com.obdelio.R;

import java.util.ArrayList;

/**
 * The strip of slide thumbnails under the shown slide: one thumbnail per slide, loaded with Glide;
 * a tap hands the slide to the listener.
 */
public class SlidesAdapter extends RecyclerView.Adapter<SlidesAdapter.SlideHolder> {

    /**
     * Told which slide was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, SlidesModel model);
    }

    private final Context context;
    private final ArrayList<SlidesModel> slides;
    private final OnItemClickListener listener;

    public SlidesAdapter(Context context, ArrayList<SlidesModel> slides, OnItemClickListener listener) {
        this.context = context;
        this.slides = slides;
        this.listener = listener;
    }

    @Override
    public SlideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlideHolder(LayoutInflater.from(context).inflate(R.layout.slide_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SlideHolder holder, int position) {
        SlidesModel model = slides.get(position);
        // Glide ties the load to the target view, so a recycled holder shows the new slide's image
        // and not a late-arriving earlier one.
        Glide.with(context).load(model.getImageUrl()).into(holder.thumb);
        // The listener is called with no null check, so the constructor expects a non-null one.
        holder.thumb.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition(), model));
    }

    @Override
    public int getItemCount() {
        return slides.size();
    }

    static class SlideHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        SlideHolder(View itemView) {
            super(itemView);
            // This cast holds only because slide_item's root view is an ImageView; any other root
            // throws ClassCastException here.
            thumb = (ImageView) itemView;
        }
    }
}
