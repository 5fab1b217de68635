/*
 * Binds video cards in a two-column grid, building on RefreshAdapter's shared list, inflater and
 * context. Each card shows a cover, an optional title, the author's avatar and nickname, a like
 * count and a paid tag. The cover's size is set from the screen width, with a height ratio that
 * cycles every six positions for a staggered look. A single click listener reads the position
 * stored as the view tag and passes that list entry to the item click listener.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.video.bean.VideoBean;

public class VideoListNewAdapter extends RefreshAdapter<VideoBean> {

    /**
     * Shared by every row. The bean is taken straight from the list with no null check, unlike the
     * history adapter.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                int position = (int) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        }
    };

    public VideoListNewAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_video_list_new, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView mCover;
        RoundedImageView mAvatar;
        TextView mTitle;
        TextView mName;
        TextView mLikeNum;
        TextView mPaidTag;

        public Vh(View itemView) {
            super(itemView);
            mCover = itemView.findViewById(R.id.cover);
            mAvatar = itemView.findViewById(R.id.avatar);
            mTitle = itemView.findViewById(R.id.title);
            mName = itemView.findViewById(R.id.name);
            mLikeNum = itemView.findViewById(R.id.like_num);
            mPaidTag = itemView.findViewById(R.id.paid_tag);

            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(VideoBean bean, int position) {
            // Rewritten on each bind so a recycled view reports its current position.
            itemView.setTag(position);

            // 加载封面
            if (!TextUtils.isEmpty(bean.getThumb())) {
                // With an empty thumb, the cover is cleared.
                ImgLoader.display(mContext, bean.getThumb(), mCover);
            } else {
                mCover.setImageDrawable(null);
            }

            // 设置标题
            if (!TextUtils.isEmpty(bean.getTitle())) {
                mTitle.setText(bean.getTitle());
                mTitle.setVisibility(View.VISIBLE);
            } else {
                mTitle.setVisibility(View.GONE);
            }

            // 设置用户信息
            UserBean userBean = bean.getUserBean();
            // The avatar and name are reset first so a recycled card never keeps the previous
            // author when this one lacks a user or fields.
            mAvatar.setImageDrawable(null);
            mName.setText("");
            if (userBean != null) {
                // An empty avatar or nickname leaves that view cleared; a missing user skips both.
                if (!TextUtils.isEmpty(userBean.getAvatar())) {
                    ImgLoader.display(mContext, userBean.getAvatar(), mAvatar);
                }
                if (!TextUtils.isEmpty(userBean.getUserNiceName())) {
                    mName.setText(userBean.getUserNiceName());
                }
            }

            // 设置点赞数
            if (!TextUtils.isEmpty(bean.getLikeNum())) {
                mLikeNum.setText(bean.getLikeNum());
            } else {
                mLikeNum.setText("0");
            }

            // 设置支付标签
            if (bean.isPrivate() && !TextUtils.isEmpty(bean.getCoin()) && !"0".equals(bean.getCoin())) {
                mPaidTag.setVisibility(View.VISIBLE);
            } else {
                mPaidTag.setVisibility(View.GONE);
            }

            // 根据位置动态调整高度（不同的高度用于瀑布流效果）
            ViewGroup.LayoutParams layoutParams = mCover.getLayoutParams();
            // Sizing is skipped when the cover has no layout params yet.
            if (layoutParams != null) {
                int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                // The 48 is raw pixels, not dp. For example, a 1080 px screen gives (1080 - 48) /
                // 2 = 516 px per column.
                int itemWidth = (screenWidth - 48) / 2; // 减去padding和spacing

                // 根据位置设置不同的宽高比，形成瀑布流效果
                float ratio;
                // Continuing with 516 px, position 7 gives 7 % 6 = 1, ratio 0.9 and a height of
                // (int) 464.4 = 464. Position 0 gives 696, and position 5 takes the default 0.95
                // and gives 490. The ratio depends on the bind position, so an item shifted to a
                // new position changes height.
                switch (position % 6) {
                    case 0: ratio = 1.35f; break; // 高一点
                    case 1: ratio = 0.9f; break;  // 矮一点
                    case 2: ratio = 1.2f; break;  // 中等高度
                    case 3: ratio = 1.05f; break; // 接近正方形
                    case 4: ratio = 1.15f; break; // 稍高
                    default: ratio = 0.95f;
                }

                layoutParams.width = itemWidth;
                layoutParams.height = (int) (itemWidth * ratio);
                mCover.setLayoutParams(layoutParams);
            }
        }
    }
}
