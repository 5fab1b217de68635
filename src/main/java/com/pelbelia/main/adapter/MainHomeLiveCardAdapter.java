/*
 * Binds live-room entries to a two-size card list: positions 0 and 1 get the large card layout and
 * every later position the small one, chosen by getItemViewType and built in onCreateViewHolder.
 * Each holder's setData tags its root view with the bound position, so one shared click listener
 * can look the bean up in mList and pass it to the item listener. Viewer counts on the cards are
 * not read from the bean. getFakeViewCount produces them, keeping one number per uid in a private
 * SharedPreferences file and raising it on every bind, and formatFakeViewCount turns them into
 * text. updateFollowStatus changes one bean's attention flag and rebinds that row.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.L;
import com.pelbelia.live.bean.LiveBean;
import com.pelbelia.main.R;

/**
 * Live card adapter
 * Cover + Avatar + Nickname + viewer count
 */
public class MainHomeLiveCardAdapter extends RefreshAdapter<LiveBean> {

    /**
     * One instance is attached to every holder; it finds the row through the view tag instead of
     * capturing a position.
     */
    private View.OnClickListener mOnClickListener;
    private static final int VIEW_TYPE_LARGE = 0;
    private static final int VIEW_TYPE_SMALL = 1;
    /**
     * Holds one int per uid under the key "fv_" + uid, so counts persist across adapter instances
     * and app restarts.
     */
    private SharedPreferences mFakeViewPrefs;

    public MainHomeLiveCardAdapter(Context context) {
        super(context);
        mFakeViewPrefs = context.getSharedPreferences("fake_view_counts", Context.MODE_PRIVATE);
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks refused by canClick are dropped before the tag is read.
                if (!canClick()) {
                    return;
                }
                // The tag is the Integer stored by setData on the last bind; the cast unboxes it.
                int position = (int) v.getTag();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types returned by getItemViewType reach here, so any non-large type gets
        // the small layout.
        if (viewType == VIEW_TYPE_LARGE) {
            // 前两个使用大卡片布局
            return new CardViewHolder(mInflater.inflate(R.layout.item_main_home_live_card, parent, false));
        } else {
            // 后面的使用小卡片布局
            return new CardViewHolderSmall(mInflater.inflate(R.layout.item_main_home_live_card_small, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardViewHolder) {
            ((CardViewHolder) holder).setData(mList.get(position), position);
        } else if (holder instanceof CardViewHolderSmall) {
            ((CardViewHolderSmall) holder).setData(mList.get(position), position);
        }
    }
    
    /**
     * 获取直播间的虚拟观看数（持久化存储，每次增长1-10人，不超过3000）
     */
    private int getFakeViewCount(String uid) {
        // Without a uid nothing is stored, so the value is a fresh random 300..2999 on every bind.
        if (TextUtils.isEmpty(uid)) {
            // 如果没有uid，返回300-3000之间的随机数
            return (int)(Math.random() * 2700) + 300;
        }
        
        String key = "fv_" + uid;
        // -1 marks "never stored"; stored values are always at least 300, so it cannot clash with
        // a real count.
        int currentCount = mFakeViewPrefs.getInt(key, -1);
        
        // Example: first bind draws 0.5 → 1350 + 300 = 1650; the next bind adds 1..10, giving
        // 1651..1660.
        if (currentCount == -1) {
            // 第一次查看，生成300-3000之间的随机初始值
            currentCount = (int)(Math.random() * 2700) + 300;
        } else {
            // 每次增长1-10人
            int increment = (int)(Math.random() * 10) + 1;
            currentCount += increment;
            
            // 如果超过3000，随机生成2950-3000之间的数
            if (currentCount > 3000) {
                // Example: stored 2995 plus increment 8 gives 3003, which is replaced by a value
                // in 2950..3000, so the count hovers near the cap instead of growing past it.
                currentCount = (int)(Math.random() * 51) + 2950;
            }
        }
        
        // 保存新的观看数
        mFakeViewPrefs.edit().putInt(key, currentCount).apply();
        
        return currentCount;
    }
    
    /**
     * 格式化虚拟观看数
     */
    private String formatFakeViewCount(int count) {
        // Example: 1500 → "1.5K", 2999 → "3.0K" after %.1f rounding; counts from getFakeViewCount
        // never exceed 3000, so the W branch is not reached from these cards. The decimal
        // separator follows the default locale.
        if (count >= 10000) {
            return String.format("%.1fW", count / 10000.0f);
        } else if (count >= 1000) {
            return String.format("%.1fK", count / 1000.0f);
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * 更新关注状态
     */
    public void updateFollowStatus(String uid, int isAttention) {
        // uid must be non-null, because equals is called on it.
        if (mList == null) return;
        L.e("MainHomeLiveCardAdapter", "updateFollowStatus - uid: " + uid + ", isAttention: " + isAttention + ", list size: " + mList.size());
        for (int i = 0; i < mList.size(); i++) {
            LiveBean bean = mList.get(i);
            if (bean != null && uid.equals(bean.getUid())) {
                L.e("MainHomeLiveCardAdapter", "Found matching bean at position " + i + ", updating from " + bean.getIsAttention() + " to " + isAttention);
                bean.setIsAttention(isAttention);
                // Rebinding the row also calls getFakeViewCount again, so its displayed count
                // rises along with the follow change.
                notifyItemChanged(i);
                // Only the first bean with this uid is updated; later duplicates keep their old
                // flag.
                break;
            }
        }
    }

    /**
     * Example: positions 0 and 1 return the large type, position 2 onward the small type.
     */
    @Override
    public int getItemViewType(int position) {
        // 前两个使用大卡片，后面的使用小卡片
        return position < 2 ? VIEW_TYPE_LARGE : VIEW_TYPE_SMALL;
    }

    /**
     * 小卡片ViewHolder（用于前两个以外的直播卡片）
     */
    class CardViewHolderSmall extends RecyclerView.ViewHolder {
        ImageView mCover;
        ImageView mAvatar;
        TextView mName;
        TextView mTitle;
        TextView mViewerCount;

        public CardViewHolderSmall(View itemView) {
            super(itemView);
            mCover = itemView.findViewById(R.id.cover);
            mAvatar = itemView.findViewById(R.id.avatar);
            mName = itemView.findViewById(R.id.name);
            mTitle = itemView.findViewById(R.id.title);
            mViewerCount = itemView.findViewById(R.id.viewer_count);
            // Attached once per holder at creation; setData only refreshes the tag.
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(LiveBean bean, int position) {
            // Must be set on every bind, because recycled holders move to new positions and the
            // click listener reads this tag.
            itemView.setTag(position);
            
            // 加载封面图片
            ImgLoader.display(mContext, bean.getThumb(), mCover);
            
            // 加载头像
            ImgLoader.display(mContext, bean.getAvatar(), mAvatar);
            
            // 设置昵称
            if (mName != null) {
                mName.setText(bean.getUserNiceName());
            }
            
            // 设置标题
            if (mTitle != null) {
                String title = bean.getTitle();
                if (TextUtils.isEmpty(title)) {
                    // The small card falls back to a different default title than the large card.
                    title = "安静温柔歌手,emo找我 治愈你";
                }
                mTitle.setText(title);
            }
            
            // 设置虚拟观看数
            if (mViewerCount != null) {
                String uid = bean.getUid();
                // Every bind advances the stored count, so scrolling a card off and back shows a
                // higher number.
                int fakeViewerCount = getFakeViewCount(uid);
                mViewerCount.setText(formatFakeViewCount(fakeViewerCount));
                
                // 显示viewer_count的父容器
                View parent = (View) mViewerCount.getParent();
                if (parent != null) {
                    // Forced visible on each bind so the count's container shows whatever state
                    // the layout or an earlier use left it in.
                    parent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 大卡片ViewHolder（用于前两个直播卡片）
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView mCover;
        ImageView mAvatar;
        TextView mName;
        TextView mTitle;
        TextView mViewerCount;
        TextView mTagType;
        TextView mTagHot;
        ImageView mVerifiedIcon;
        ImageView mLevelBadge;

        public CardViewHolder(View itemView) {
            super(itemView);
            mCover = itemView.findViewById(R.id.cover);
            mAvatar = itemView.findViewById(R.id.avatar);
            mName = itemView.findViewById(R.id.name);
            mTitle = itemView.findViewById(R.id.title);
            mViewerCount = itemView.findViewById(R.id.viewer_count);
            mTagType = itemView.findViewById(R.id.tag_type);
            mTagHot = itemView.findViewById(R.id.tag_hot);
            mVerifiedIcon = itemView.findViewById(R.id.verified_icon);
            mLevelBadge = itemView.findViewById(R.id.level_badge);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(LiveBean bean, int position) {
            itemView.setTag(position);
            
            L.e("MainHomeLiveCardAdapter", "setData - position: " + position + ", uid: " + bean.getUid() + ", name: " + bean.getUserNiceName() + ", isAttention: " + bean.getIsAttention());
            
            // 加载封面图片
            ImgLoader.display(mContext, bean.getThumb(), mCover);
            
            // 加载头像
            ImgLoader.display(mContext, bean.getAvatar(), mAvatar);
            
            // 设置昵称
            if (mName != null) {
                mName.setText(bean.getUserNiceName());
            }
            
            // 设置标题
            if (mTitle != null) {
                String title = bean.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = "欢迎来到我的直播间~";
                }
                mTitle.setText(title);
            }
            
            // 设置观看人数（虚拟显示）
            String uid = bean.getUid();
            // Computed outside the null check so the hot tag below uses the same value that is
            // shown.
            int fakeViewerCount = getFakeViewCount(uid);
            if (mViewerCount != null) {
                mViewerCount.setText(formatFakeViewCount(fakeViewerCount));
                
                // 显示viewer_count的父容器
                View parent = (View) mViewerCount.getParent();
                if (parent != null) {
                    parent.setVisibility(View.VISIBLE);
                }
            }
            
            // 显示直播类型标签
            if (mTagType != null) {
                String typeVal = bean.getTypeVal();
                // Both branches set visibility, so a recycled holder never keeps the previous
                // room's label.
                if (!TextUtils.isEmpty(typeVal)) {
                    mTagType.setText(typeVal);
                    mTagType.setVisibility(View.VISIBLE);
                } else {
                    mTagType.setVisibility(View.GONE);
                }
            }
            
            // 显示热门标签（基于虚拟观看数判断）
            if (mTagHot != null) {
                // Example: 1650 shows the tag, 420 hides it; any first value drawn above 500 shows
                // it from the start.
                mTagHot.setVisibility(fakeViewerCount > 500 ? View.VISIBLE : View.GONE);
            }
            
            // 认证标志，暂时隐藏
            if (mVerifiedIcon != null) {
                // Both icons are hidden on every bind, whatever the bean holds.
                mVerifiedIcon.setVisibility(View.GONE);
            }
            
            // 等级徽章，暂时隐藏
            if (mLevelBadge != null) {
                mLevelBadge.setVisibility(View.GONE);
            }
        }

        private String formatViewerCount(String nums) {
            try {
                int count = Integer.parseInt(nums);
                if (count >= 10000) {
                    return String.format("%.1fW", count / 10000.0f);
                } else if (count >= 1000) {
                    return String.format("%.1fK", count / 1000.0f);
                } else {
                    return String.valueOf(count);
                }
            } catch (Exception e) {
                return nums;
            }
        }
    }
}
