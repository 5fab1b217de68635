/*
 * Binds watch-history video cards on top of RefreshAdapter, reading the shared item list, inflater
 * and context it provides. Each card shows a thumbnail and a title; when the title is empty, the
 * uploader's nickname is used instead. Private videos get a blurred thumbnail, and a separate
 * integer flag drives a lock icon. A single click listener serves every row and finds the item
 * through the position stored as the view tag during setData.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.video.bean.VideoBean;

public class VideoHistoryAdapter extends RefreshAdapter<VideoBean> {

    /**
     * One instance is shared by all rows. A row that has never been bound has no tag and is
     * ignored, and a null entry in the list is skipped.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if(tag==null){
                return;
            }
            int position = (int) tag;
            VideoBean bean = mList.get(position);
            if (bean == null) {
                return;
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(bean,position);
            }
        }
    };


    public VideoHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_video_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }


    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView mImg;
        TextView mTitle;
        ImageView mImgPrivate;

        public Vh(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img);
            mTitle = itemView.findViewById(R.id.title);
            mImgPrivate = itemView.findViewById(R.id.img_private);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(VideoBean bean, int position) {
            // The tag is rewritten on every bind because recycled views move between positions.
            itemView.setTag(position);
            if (mTitle != null) {
                String title = bean.getTitle();
                // The title falls back to the nickname only when a user object exists. Otherwise
                // an empty or null title is set as is.
                if (TextUtils.isEmpty(title) && bean.getUserBean() != null) {
                    title = bean.getUserBean().getUserNiceName();
                }
                mTitle.setText(title);
            }

            // 检查视频是否私密，如果是私密视频使用毛玻璃效果
            if (bean.isPrivate()) {
                ImgLoader.displayBlur(mContext, bean.getThumb(), mImg);
            } else {
                ImgLoader.display(mContext, bean.getThumb(), mImg);
            }

            if (mImgPrivate != null) {
                boolean isprivate = bean.getIsprivate() == 1;
                if (isprivate) {
                    // Visibility is written only when it changes. INVISIBLE keeps the icon's space
                    // reserved, unlike GONE.
                    if (mImgPrivate.getVisibility() != View.VISIBLE) {
                        mImgPrivate.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (mImgPrivate.getVisibility() == View.VISIBLE) {
                        mImgPrivate.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
