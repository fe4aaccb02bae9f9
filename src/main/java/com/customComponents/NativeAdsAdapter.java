/*
 * Feeds the native ad pager. Each string in ads becomes one centred, dark grey TextView of the
 * size held in UIApplication.nativeItemWidth and nativeItemHeight. The pager calls
 * onCreateViewHolder to get a view and onBindViewHolder to put the string at a position into it.
 * getItemCount limits the positions to 0 .. ads.size() - 1.
 */
package com.customComponents;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellalia.lwprandom.UIApplication;

import java.util.List;

/**
 * Shows the loaded native ads in the pager, one item per ad, each item sized
 * UIApplication.nativeItemWidth x nativeItemHeight.
 */
public class NativeAdsAdapter extends RecyclerView.Adapter<NativeAdsAdapter.AdViewHolder> {

    Context context;
    /**
     * Held as the list passed in, not a copy, so later changes to that list show up at the next
     * bind.
     */
    List<String> ads;

    public NativeAdsAdapter(Context context, List<String> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView adView = new TextView(context);
        adView.setLayoutParams(new ViewGroup.LayoutParams(UIApplication.nativeItemWidth, UIApplication.nativeItemHeight));
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.DKGRAY);
        return new AdViewHolder(adView);
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(ads.get(position));
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
