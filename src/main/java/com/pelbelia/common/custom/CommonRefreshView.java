/*
 * Paged list view. A RecyclerView fills the frame, and a caller-supplied DataHelper fetches pages,
 * parses them and owns the adapter. initData requests page 1 through mRefreshCallback, which
 * replaces the adapter's data and shows or hides the empty layout. Scrolling down to the bottom
 * asks for mPage + 1 through mLoadMoreCallback, which appends. mLoading blocks overlapping page
 * loads, and mPage moves only when a page arrives, so setDataHelper must come before initData and
 * a refresh must succeed before paging starts.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表：initData() 加载第 1 页，滑到底部时加载下一页，第 1 页为空时显示空布局
 */
public class CommonRefreshView extends FrameLayout {

    private RecyclerView mRecyclerView;
    private DataHelper mDataHelper;
    private int mEmptyLayoutId;
    private View mEmptyLayout;
    /**
     * Number of the last page shown; it stays 0 until the first refresh succeeds, which keeps
     * loadMore from running.
     */
    private int mPage;
    /**
     * True while a request is out; it is cleared only by the callbacks' onFinish.
     */
    private boolean mLoading;

    public CommonRefreshView(Context context) {
        this(context, null);
    }

    public CommonRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the end of the list is reached. Repeat calls while a page loads are
                // dropped by mLoading.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setEmptyLayoutId(int emptyLayoutId) {
        mEmptyLayoutId = emptyLayoutId;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setDataHelper(DataHelper dataHelper) {
        mDataHelper = dataHelper;
    }

    /**
     * 加载第 1 页
     */
    public void initData() {
        if (mDataHelper == null) {
            return;
        }
        RefreshAdapter adapter = mDataHelper.getAdapter();
        // Attaches the helper's adapter unless it is already set, so calling initData again does
        // not reset the RecyclerView.
        if (adapter != null && mRecyclerView.getAdapter() != adapter) {
            mRecyclerView.setAdapter(adapter);
        }
        // Unlike loadMore, a refresh is not held back by mLoading.
        mLoading = true;
        mDataHelper.loadData(1, mRefreshCallback);
    }

    private void loadMore() {
        // Example: after page 1 has loaded, mPage is 1, so this requests page 2; when page 2
        // arrives with items, mPage becomes 2.
        if (mDataHelper == null || mLoading || mPage < 1) {
            return;
        }
        mLoading = true;
        mDataHelper.loadData(mPage + 1, mLoadMoreCallback);
    }

    /**
     * 去掉空布局
     */
    public void clearEmptyLayoutView() {
        if (mEmptyLayout != null) {
            removeView(mEmptyLayout);
            mEmptyLayout = null;
        }
    }

    private void showEmpty(boolean show) {
        if (show) {
            // The empty layout is inflated once and reused after that; with no layout id set,
            // nothing is shown.
            if (mEmptyLayout == null && mEmptyLayoutId != 0) {
                mEmptyLayout = LayoutInflater.from(getContext()).inflate(mEmptyLayoutId, this, false);
                addView(mEmptyLayout);
            }
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(VISIBLE);
            }
        } else if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(GONE);
        }
    }

    private List getList(String[] info) {
        List list = mDataHelper.processData(info);
        // processData may return null; an empty list stands in for it so the callers can use
        // isEmpty and size.
        return list != null ? list : new ArrayList();
    }

    private HttpCallback mRefreshCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            if (mDataHelper == null) {
                return;
            }
            // A non-zero code counts as failure: the server message is toasted when present, and
            // mPage is left as it is.
            if (code != 0) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
                mDataHelper.onRefreshFailure();
                return;
            }
            List list = getList(info);
            // A refresh restarts paging at 1, even if more pages had been loaded before.
            mPage = 1;
            RefreshAdapter adapter = mDataHelper.getAdapter();
            if (adapter != null) {
                adapter.refreshData(list);
            }
            // The empty layout is shown only when page 1 has no items. It covers the RecyclerView
            // because it is added to the frame later.
            showEmpty(list.isEmpty());
            mDataHelper.onRefreshSuccess(list, list.size());
        }

        @Override
        public void onError() {
            if (mDataHelper != null) {
                mDataHelper.onRefreshFailure();
            }
        }

        @Override
        public void onFinish() {
            mLoading = false;
        }
    };

    private HttpCallback mLoadMoreCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            if (mDataHelper == null) {
                return;
            }
            if (code != 0) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
                mDataHelper.onLoadMoreFailure();
                return;
            }
            List list = getList(info);
            // An empty page leaves mPage unchanged, so the next bottom scroll asks for the same
            // page number again.
            if (!list.isEmpty()) {
                mPage++;
                RefreshAdapter adapter = mDataHelper.getAdapter();
                if (adapter != null) {
                    adapter.insertList(list);
                }
            }
            mDataHelper.onLoadMoreSuccess(list, list.size());
        }

        @Override
        public void onError() {
            if (mDataHelper != null) {
                mDataHelper.onLoadMoreFailure();
            }
        }

        @Override
        public void onFinish() {
            mLoading = false;
        }
    };

    /**
     * Caller-implemented bridge: page numbers start at 1, loadData must pass the response to the
     * given callback and end with its onFinish so that mLoading clears, and processData turns the
     * info strings into items.
     */
    public interface DataHelper<T> {

        RefreshAdapter<T> getAdapter();

        void loadData(int p, HttpCallback callback);

        List<T> processData(String[] info);

        void onRefreshSuccess(List<T> list, int listCount);

        void onRefreshFailure();

        void onLoadMoreSuccess(List<T> loadItemList, int loadItemCount);

        void onLoadMoreFailure();
    }
}
