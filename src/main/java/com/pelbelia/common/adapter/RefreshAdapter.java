/*
 * Base RecyclerView adapter that owns the item list of a paged list. refreshData replaces the
 * whole list, and insertList appends one page with a ranged insert notification. Subclasses supply
 * view holders and binding, and use mOnItemClickListener and canClick for taps.
 */
package com.pelbelia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class RefreshAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList;
    protected OnItemClickListener<T> mOnItemClickListener;

    public RefreshAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // getList returns this list itself, not a copy, so edits to it only show after a notify
        // call.
        mList = new ArrayList<>();
    }

    protected boolean canClick() {
        return ClickUtil.canClick();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * 用新数据替换全部数据
     */
    public void refreshData(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据
     */
    public void insertList(List<T> list) {
        // A null or empty page returns early, so no zero-length insert is announced.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Example: with 20 items and a 10-item page, start is 20 and positions 20 to 29 are
        // announced.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }
}
