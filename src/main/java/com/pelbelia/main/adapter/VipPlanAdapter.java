/*
 * Shows VIP plans as a single-choice list. The selection lives both in mCheckedPosition and in
 * each bean's checked flag, and the click handler keeps the two in step. A click unchecks the old
 * plan, checks the new one and notifies both rows with a payload so only the selection styling is
 * redrawn. setList replaces the data and selects the first plan when nothing was selected before.
 * getSelectedPlan reads the bean at mCheckedPosition.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.VipPlanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP会员套餐列表适配器
 */
public class VipPlanAdapter extends RecyclerView.Adapter<VipPlanAdapter.Vh> {

    private List<VipPlanBean> mList;
    private LayoutInflater mInflater;
    private OnItemClickListener<VipPlanBean> mOnItemClickListener;
    /**
     * -1 means no selection. Otherwise the value is an index into mList whose bean should carry
     * checked = true.
     */
    private int mCheckedPosition = -1; // 选中的位置
    /**
     * Loaded once in the constructor and reused for every row.
     */
    private Drawable mCheckedDrawable; // 选中状态的背景
    private Drawable mUnCheckedDrawable; // 未选中状态的背景

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) return;
            int position = (int) tag;
            VipPlanBean item = mList.get(position);

            // Tapping the plan that is already selected changes nothing but still reaches the item
            // click listener.
            if (mCheckedPosition != position) {
                // 取消之前的选中状态
                if (mCheckedPosition >= 0 && mCheckedPosition < mList.size()) {
                    mList.get(mCheckedPosition).setChecked(false);
                    // Any non-null payload routes the bind to the partial path, which only
                    // restyles the selection.
                    notifyItemChanged(mCheckedPosition, "payload");
                }
                // 设置新的选中状态
                item.setChecked(true);
                notifyItemChanged(position, "payload");
                mCheckedPosition = position;
            }

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(item, position);
            }
        }
    };

    public VipPlanAdapter(Context context) {
        mList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        mCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_vip_plan_selected);
        mUnCheckedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_vip_plan_unselected);
    }

    public void setList(List<VipPlanBean> list) {
        // A null or empty list is ignored and the current rows stay as they are.
        if (list != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
            // 默认选中第一项
            if (mCheckedPosition < 0 && list.size() > 0) {
                // addAll stores references, so this sets the flag on the same object as
                // mList.get(0).
                list.get(0).setChecked(true);
                mCheckedPosition = 0;
            }
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener<VipPlanBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public VipPlanBean getSelectedPlan() {
        // Returns null when nothing is selected or the stored index is beyond the current list.
        if (mList != null && mCheckedPosition >= 0 && mCheckedPosition < mList.size()) {
            return mList.get(mCheckedPosition);
        }
        return null;
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_vip_plan, parent, false));
    }

    /**
     * Left empty because the payload overload is overridden. RecyclerView calls that overload, and
     * it no longer falls back to this method.
     */
    @Override
    public void onBindViewHolder(Vh vh, int position) {
        // 不使用这个方法，使用带payload的方法
    }

    @Override
    public void onBindViewHolder(Vh vh, int position, List<Object> payloads) {
        // RecyclerView may merge several notifications into one payload list. Only whether the
        // first payload is null matters.
        if (payloads.size() > 0) {
            // 只更新选中状态
            vh.setData(mList.get(position), position, payloads.get(0));
        } else {
            // 完全绑定
            vh.setData(mList.get(position), position, null);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        View mBg;
        TextView mDuration;
        TextView mCurrentPrice;
        TextView mOriginalPrice;
        TextView mDiscountTag;

        public Vh(View itemView) {
            super(itemView);
            mBg = itemView.findViewById(R.id.bg);
            mDuration = itemView.findViewById(R.id.duration);
            mCurrentPrice = itemView.findViewById(R.id.current_price);
            mOriginalPrice = itemView.findViewById(R.id.original_price);
            mDiscountTag = itemView.findViewById(R.id.discount_tag);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(VipPlanBean bean, int position, Object payload) {
            // The tag is updated on payload binds too, so the click handler always sees the
            // current position.
            itemView.setTag(position);

            // Text and strike-through are set only on a full bind. For example, a current price of
            // 30 shows "¥30".
            if (payload == null) {
                mDuration.setText(bean.getDuration());
                mCurrentPrice.setText("¥" + bean.getCurrentPrice());
                mOriginalPrice.setText("¥" + bean.getOriginalPrice());
                mOriginalPrice.getPaint().setStrikeThruText(true);
                mDiscountTag.setText(bean.getDiscount());
            }

            // 设置选中状态
            mBg.setBackground(bean.isChecked() ? mCheckedDrawable : mUnCheckedDrawable);

            // 根据选中状态设置文字颜色
            if (bean.isChecked()) {
                mCurrentPrice.setTextColor(0xFFDEBAFF);
                mOriginalPrice.setTextColor(0xFF9CA5B4);
            } else {
                mCurrentPrice.setTextColor(0xFF9CA5B4);
                mOriginalPrice.setTextColor(0xFF9CA5B4);
            }
        }
    }
}
