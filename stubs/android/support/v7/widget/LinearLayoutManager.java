/*
 * Stand-in for the support library's LinearLayoutManager, which no reachable registry serves:
 * the stand-in RecyclerView shows one item at a time, so there is nothing to lay out.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;

    /**
     * Ignores its arguments, unlike the library's version.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
