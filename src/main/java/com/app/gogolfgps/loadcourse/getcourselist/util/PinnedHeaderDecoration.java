package com.app.gogolfgps.loadcourse.getcourselist.util;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header row of the section at the top of the list over the rows scrolling beneath it.
 * A row is a header when its view type was registered and its creator returns true for it. The
 * next header pushes the pinned one up as it reaches the top.
 */
public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {

    private final SparseArray<PinnedHeaderCreator> mTypePinnedHeaderFactories = new SparseArray<>();
    private RecyclerView.Adapter mAdapter;
    private int mPinnedHeaderPosition = RecyclerView.NO_POSITION;
    private View mPinnedHeaderView;

    public interface PinnedHeaderCreator {
        boolean create(RecyclerView parent, int adapterPosition);
    }

    public void registerTypePinnedHeader(int itemType, PinnedHeaderCreator pinnedHeaderCreator) {
        mTypePinnedHeaderFactories.put(itemType, pinnedHeaderCreator);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // The section of the first visible row starts at the nearest header at or above it.
        int headerPosition = RecyclerView.NO_POSITION;
        for (int position = Math.min(firstPosition, adapter.getItemCount() - 1); position >= 0; position--) {
            if (isPinnedHeader(parent, adapter, position)) {
                headerPosition = position;
                break;
            }
        }
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (adapter != mAdapter || headerPosition != mPinnedHeaderPosition || mPinnedHeaderView == null) {
            mAdapter = adapter;
            mPinnedHeaderPosition = headerPosition;
            mPinnedHeaderView = createHeaderView(parent, adapter, headerPosition);
        }

        int headerHeight = mPinnedHeaderView.getHeight();
        int top = parent.getPaddingTop();
        // A following header that reaches the pinned one pushes it up.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && isPinnedHeader(parent, adapter, position)) {
                if (child.getTop() < top + headerHeight) {
                    top = Math.min(top, child.getTop() - headerHeight);
                }
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), top);
        mPinnedHeaderView.draw(c);
        c.restore();
    }

    private boolean isPinnedHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        PinnedHeaderCreator creator = mTypePinnedHeaderFactories.get(adapter.getItemViewType(position));
        return creator != null && creator.create(parent, position);
    }

    /**
     * Builds and binds a holder of the header row's type, measured to the list's width.
     */
    @SuppressWarnings("unchecked")
    private View createHeaderView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        View view = holder.itemView;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int heightSpec;
        if (params != null && params.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
