/*
 * Stand-in for the support library's RecyclerView, which no reachable registry serves: a small
 * working replacement with only the members this project calls. It shows the adapter's item at
 * its current position; smoothScrollToPosition moves it to another item.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RecyclerView extends FrameLayout {

    Adapter adapter;
    protected int position;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        position = 0;
        show();
    }

    /**
     * Does nothing here; the real RecyclerView lays out no items without a layout manager.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    /**
     * Jumps at once in this stub, where the real one scrolls smoothly.
     */
    public void smoothScrollToPosition(int position) {
        if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
            this.position = position;
            show();
        }
    }

    @SuppressWarnings("unchecked")
    void show() {
        removeAllViews();
        if (adapter != null && adapter.getItemCount() > 0) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
