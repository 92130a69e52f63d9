package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by the registry): a RecyclerView
 * adapter over a list of items, each bound by {@link #convert}. Besides the data rows it shows an
 * optional header view (first row), an empty view (the only row while the data is empty) and a
 * load-more footer (last row while a load-more listener is set, until loadMoreEnd(true) removes it).
 * Positions given to the listeners and to getItem are data positions, without the header.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int EMPTY_VIEW = 0x00000555;

    private static final int LOAD_STATUS_DEFAULT = 1;
    private static final int LOAD_STATUS_LOADING = 2;
    private static final int LOAD_STATUS_FAIL = 3;
    private static final int LOAD_STATUS_END = 4;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEndGone;
    private int mLoadMoreStatus = LOAD_STATUS_DEFAULT;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one data row. */
    protected abstract void convert(K helper, T item);

    // ---------------------------------------------------------------- binding to a RecyclerView

    /** Remembers the RecyclerView (for the empty view and load-more callbacks) and sets this adapter on it. */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
        if (mContext == null) {
            mContext = recyclerView.getContext();
        }
        // In a grid the header, empty and load-more rows take the whole width.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // Data rows keep whatever span lookup the manager already had, asked with the adapter
            // position (header included). The library instead answers 1 for data rows unless the
            // adapter's own span lookup is set.
            final GridLayoutManager.SpanSizeLookup previous = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixedViewType(getItemViewType(position))) {
                        return grid.getSpanCount();
                    }
                    return previous == null ? 1 : previous.getSpanSize(position);
                }
            });
        }
    }

    // ---------------------------------------------------------------- data

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /** The item at a data position, or null when the position is out of range. */
    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /** Uses this list as the data (an empty one for null) and re-enables load more. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            resetLoadMore();
        }
        notifyDataSetChanged();
    }

    /** Replaces the contents of the current data list. */
    public void replaceData(@NonNull Collection<? extends T> data) {
        if (data != mData) {
            List<T> copy = new ArrayList<>(data);
            mData.clear();
            mData.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public void addData(@NonNull T data) {
        boolean wasEmpty = mData.isEmpty();
        mData.add(data);
        notifyAdded(wasEmpty, 1);
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        boolean wasEmpty = mData.isEmpty();
        mData.addAll(newData);
        notifyAdded(wasEmpty, newData.size());
    }

    private void notifyAdded(boolean wasEmpty, int count) {
        if (wasEmpty) {
            // The empty view / header-only state and the load-more row change over as well.
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(mData.size() - count + getHeaderLayoutCount(), count);
        }
    }

    // ---------------------------------------------------------------- header and empty views

    /** Sets the (single) header view shown above the data rows; returns its index in the header. */
    public int setHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        boolean added = mHeaderLayout.getChildCount() == 0;
        if (!added) {
            mHeaderLayout.removeViewAt(0);
        }
        detach(header);
        mHeaderLayout.addView(header, 0);
        if (added) {
            notifyDataSetChanged();
        }
        return 0;
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** Inflates the empty view into the bound RecyclerView; bind the RecyclerView first. */
    public void setEmptyView(@LayoutRes int layoutResId) {
        if (mRecyclerView == null) {
            throw new RuntimeException("please bind recyclerView first!");
        }
        View view = LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false);
        setEmptyView(view);
    }

    /** The view shown as the only row while the data is empty. */
    public void setEmptyView(View emptyView) {
        boolean created = false;
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams own = emptyView.getLayoutParams();
            if (own != null) {
                params.width = own.width;
                params.height = own.height;
            }
            mEmptyLayout.setLayoutParams(params);
            created = true;
        }
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        if (created && getEmptyViewCount() == 1) {
            notifyDataSetChanged();
        }
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    private int getEmptyViewCount() {
        if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0) {
            return 0;
        }
        return mData.isEmpty() ? 1 : 0;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---------------------------------------------------------------- load more

    /** Enables load more; the listener is called when the last row is shown. */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        openLoadMore(requestLoadMoreListener);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        openLoadMore(requestLoadMoreListener);
    }

    private void openLoadMore(RequestLoadMoreListener requestLoadMoreListener) {
        mRequestLoadMoreListener = requestLoadMoreListener;
        resetLoadMore();
    }

    private void resetLoadMore() {
        mLoadMoreEndGone = false;
        mLoadMoreStatus = LOAD_STATUS_DEFAULT;
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || mLoadMoreEndGone) {
            return 0;
        }
        return mData.isEmpty() ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    /** This page has loaded; the listener may fire again when the last row shows. */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoadMoreEndGone = false;
        mLoadMoreStatus = LOAD_STATUS_DEFAULT;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** No more pages: the footer shows "no more". */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages; with {@code gone} the footer is removed instead of showing "no more". */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoadMoreEndGone = gone;
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            mLoadMoreStatus = LOAD_STATUS_END;
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /** Loading failed: the footer offers a retry on tap. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoadMoreStatus = LOAD_STATUS_FAIL;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1) {
            return;
        }
        if (mLoadMoreStatus != LOAD_STATUS_DEFAULT) {
            return;
        }
        mLoadMoreStatus = LOAD_STATUS_LOADING;
        final RequestLoadMoreListener listener = mRequestLoadMoreListener;
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMoreRequested();
                }
            });
        } else {
            listener.onLoadMoreRequested();
        }
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headerCount;
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        return LOADING_VIEW;
    }

    /** The view type of a data row. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    private static boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                detach(mHeaderLayout);
                holder = createBaseViewHolder(mHeaderLayout);
                break;
            case EMPTY_VIEW:
                detach(mEmptyLayout);
                holder = createBaseViewHolder(mEmptyLayout);
                break;
            case LOADING_VIEW:
                holder = createBaseViewHolder(new LoadMoreLayout(mContext));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLoadMoreStatus == LOAD_STATUS_FAIL) {
                            mLoadMoreStatus = LOAD_STATUS_DEFAULT;
                            notifyItemChanged(getLoadMoreViewPosition());
                        }
                    }
                });
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                break;
        }
        holder.setAdapter(this);
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /**
     * This always builds a plain BaseViewHolder cast to K. The library instead creates the
     * adapter's own K subclass by reflection.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                ((LoadMoreLayout) holder.itemView).show(mLoadMoreStatus);
                break;
            default:
                bindItemClick(holder);
                convert(holder, mData.get(position - getHeaderLayoutCount()));
                break;
        }
    }

    /**
     * The item click listener is put on a row at its first bind while a listener is set, so rows
     * created before setOnItemClickListener still get it. The library binds it when the holder is
     * created, and only if a listener was already set then.
     */
    private void bindItemClick(final K holder) {
        if (holder.itemClickBound || mOnItemClickListener == null) {
            return;
        }
        holder.itemClickBound = true;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener == null) {
                    return;
                }
                int position = holder.getLayoutPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
            }
        });
    }

    /** The load-more footer: a spinner while loading, a retry hint on failure, "no more" at the end. */
    private static final class LoadMoreLayout extends LinearLayout {
        private final ProgressBar progress;
        private final TextView text;

        LoadMoreLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    context.getResources().getDisplayMetrics());
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progress);
            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(0xFF999999);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = height / 6;
            addView(text, params);
        }

        void show(int status) {
            progress.setVisibility(status == LOAD_STATUS_FAIL || status == LOAD_STATUS_END ? GONE : VISIBLE);
            switch (status) {
                case LOAD_STATUS_FAIL:
                    text.setText("加载失败，请点我重试");
                    break;
                case LOAD_STATUS_END:
                    text.setText("没有更多数据");
                    break;
                default:
                    text.setText("正在加载中...");
                    break;
            }
        }
    }
}
