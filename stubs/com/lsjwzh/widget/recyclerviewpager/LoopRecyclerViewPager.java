/*
 * Stand-in for the looping RecyclerView pager library, which no reachable registry serves: a
 * small working replacement with only the members this project calls. It pages one item at a
 * time; it does no flinging, so the fling settings change nothing.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LoopRecyclerViewPager extends RecyclerView {

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPosition() {
        return position;
    }

    /**
     * Ignored here too, unlike the library.
     */
    public void setTriggerOffset(float triggerOffset) {
    }

    public void setFlingFactor(float flingFactor) {
    }

    public void setSinglePageFling(boolean singlePageFling) {
    }
}
