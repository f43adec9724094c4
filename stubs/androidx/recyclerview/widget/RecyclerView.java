/*
 * Stand-in for androidx.recyclerview, which no registry reachable here serves. A scrolling list
 * that, as the real widget does, creates one holder per item through its adapter and binds the
 * rows when it lays them out, not when the adapter is set; a changed row is bound again at the next
 * layout. Unlike the real widget it keeps every row (nothing is recycled), lays them out in one
 * line as its LinearLayoutManager says, and does not animate changes.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RecyclerView extends ScrollView {

    public static final int NO_POSITION = -1;

    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final Set<Integer> changed = new LinkedHashSet<Integer>();
    private Adapter<ViewHolder> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<? extends ViewHolder> adapter) {
        // Setting a second adapter keeps the old holders and their views, unlike the real widget,
        // which drops every view of the previous adapter.
        this.adapter = (Adapter<ViewHolder>) adapter;
        adapter.recyclerView = this;
        requestLayout();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        rows.setOrientation(layoutManager.orientation);
        requestLayout();
    }

    /** The rows keep their size whatever the items hold, so this hint changes nothing here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Rows change without animation here. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are made only once, at the first measure that has an adapter, so a later change in
        // getItemCount adds or removes no row.
        if (adapter != null && holders.isEmpty()) {
            for (int position = 0; position < adapter.getItemCount(); position++) {
                ViewHolder holder = adapter.onCreateViewHolder(rows, adapter.getItemViewType(position));
                holder.position = position;
                holders.add(holder);
                rows.addView(holder.itemView);
                adapter.onBindViewHolder(holder, position);
            }
        }
        for (int position : changed) {
            if (position >= 0 && position < holders.size()) {
                adapter.onBindViewHolder(holders.get(position), position);
            }
        }
        changed.clear();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    void rebind(int position) {
        changed.add(position);
        requestLayout();
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Binds the row at that position again at the next layout, if the list has laid it out. */
        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.rebind(position);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Always gives the position from creation, while the real one gives NO_POSITION when the
         * holder is not bound to the adapter.
         */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }
}
