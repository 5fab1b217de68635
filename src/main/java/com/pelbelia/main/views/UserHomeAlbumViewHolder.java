/*
 * Photo-album tab of a profile page, shown as a three-column grid. loadData requests the album for
 * mToUid once, keeps only each photo's thumb URL, and hands that list to the adapter. A no-data
 * view is toggled by whether the list is empty.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.one.views.AbsUserHomeViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页 - 相册
 */
public class UserHomeAlbumViewHolder extends AbsUserHomeViewHolder {

    private View mNoData;
    private AlbumAdapter mAdapter;

    public UserHomeAlbumViewHolder(Context context, ViewGroup parentView, String toUid) {
        super(context, parentView, toUid);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home_album;
    }

    @Override
    public void init() {
        mNoData = findViewById(R.id.no_data);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Three columns, laid out row by row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        mAdapter = new AlbumAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        // Returns early unless isFirstLoadData() reports true, so revisiting the tab does not send
        // the request again.
        if (!isFirstLoadData()) {
            return;
        }
        MainHttpUtil.getAlbum(mToUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On a non-zero code the grid and the no-data view keep their current state.
                if (code != 0) {
                    return;
                }
                // 每个 info[i] 是一张照片 {id, thumb}
                List<String> list = new ArrayList<>();
                for (String s : info) {
                    list.add(JSON.parseObject(s).getString("thumb"));
                }
                mAdapter.setList(list);
                // An empty info array gives an empty list, so the no-data view is shown.
                mNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Inner class, so it can use the outer mContext to inflate items and load images.
     */
    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> mList = new ArrayList<>();

        void setList(List<String> list) {
            // Stores the caller's list itself and redraws every cell.
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_user_home_album, parent, false);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract and no
            // fields are cached.
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImgLoader.display(mContext, mList.get(position), (ImageView) holder.itemView.findViewById(R.id.thumb));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
