/*
 * Builds ViewPager pages that each show one image, loaded with Glide into a PhotoView from the
 * getMessage value of a MessageResponse. A page's progress bar is hidden when its load ends,
 * whether the load succeeds or fails. Pages are inflated from row_pager_item. Its root must be a
 * RelativeLayout, because isViewFromObject and destroyItem both cast the page object to one.
 */
package com.obdelio.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obdelio.Model.response.MessageResponse;
import com.obdelio.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<MessageResponse> itemImageList;

    public CustomPagerAdapter(Context context, ArrayList<MessageResponse> itemImageList) {
        mContext = context;
        this.itemImageList = itemImageList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return itemImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = null;
        // Any exception here is printed and swallowed. The method still returns itemView, which is
        // null if inflation itself threw.
        try {
            itemView = mLayoutInflater.inflate(R.layout.row_pager_item, container, false);
            PhotoView photoView = itemView.findViewById(R.id.photoView);
            ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
            // An empty list skips the load and leaves the progress bar as inflated.
            if (!itemImageList.isEmpty()) {
                Glide.with(mContext)
                        .load(itemImageList.get(position).getMessage())
                        .apply(new RequestOptions())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Returning false leaves the target to Glide's normal failure
                                // handling.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Returning false lets Glide go on to set the drawable on
                                // photoView.
                                return false;
                            }
                        })
                        .into(photoView);
            }
            container.addView(itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged, so
        // list changes always show.
        return POSITION_NONE;
    }
}
