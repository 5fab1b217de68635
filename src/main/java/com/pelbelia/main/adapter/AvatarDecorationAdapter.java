/*
 * Shows avatar decoration rows, each with an avatar, name, price and an optional frame image
 * chosen by the bean's frame id, and tracks one selected row. setList fills the data,
 * onBindViewHolder passes each bean to Vh.setData with a flag for whether its index equals
 * mSelectedPosition, and a row click moves the selection, rebinds both affected rows and then
 * reports the bean to the listener. The selected row draws fully opaque and the others at 80%
 * alpha.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.AvatarDecorationActivity;

import java.util.ArrayList;
import java.util.List;

public class AvatarDecorationAdapter extends RecyclerView.Adapter<AvatarDecorationAdapter.Vh> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AvatarDecorationActivity.AvatarDecorationBean> mList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set only by row clicks and kept as is when setList swaps the data, so afterwards it points
     * at whatever bean sits at that index.
     */
    private int mSelectedPosition = -1; // 默认未选中任何项

    public AvatarDecorationAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 获取当前选中的位置
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * 获取当前选中的数据项
     */
    public AvatarDecorationActivity.AvatarDecorationBean getSelectedBean() {
        // Returns null both when nothing is selected (-1) and when the stored index is past the
        // end of the current list.
        if (mSelectedPosition >= 0 && mSelectedPosition < mList.size()) {
            return mList.get(mSelectedPosition);
        }
        return null;
    }

    public void setList(List<AvatarDecorationActivity.AvatarDecorationBean> list) {
        // A null or empty list is ignored, so the previous items stay on screen; otherwise the
        // items are copied into the adapter's own list and every row is rebound.
        if (list != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_avatar_decoration, parent, false));
    }

    @Override
    public void onBindViewHolder(Vh vh, int position) {
        AvatarDecorationActivity.AvatarDecorationBean bean = mList.get(position);
        vh.setData(bean, position == mSelectedPosition); // 传入是否选中状态
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView mAvatar;
        ImageView mFrame;
        TextView mName;
        TextView mPrice;
        View mItemView;

        public Vh(View itemView) {
            super(itemView);
            mItemView = itemView;
            mAvatar = itemView.findViewById(R.id.avatar);
            mFrame = itemView.findViewById(R.id.frame);
            mName = itemView.findViewById(R.id.name);
            mPrice = itemView.findViewById(R.id.price);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be -1 while the adapter is updating, and the range
                    // check also skips indexes past the list end.
                    int position = getAdapterPosition();
                    if (position >= 0 && position < mList.size()) {
                        // 保存之前选中的位置
                        int previousSelectedPosition = mSelectedPosition;
                        // 更新当前选中的位置
                        mSelectedPosition = position;
                        // 通知之前选中的项取消选中状态
                        if (previousSelectedPosition >= 0) {
                            // The payload is not read here, so RecyclerView's default path calls
                            // the two-argument onBindViewHolder and rebinds the row fully.
                            // Clicking the row that is already selected notifies that same row
                            // twice.
                            notifyItemChanged(previousSelectedPosition, "payload");
                        }
                        // 通知当前选中的项更新状态
                        notifyItemChanged(mSelectedPosition, "payload");
                        // 调用点击监听
                        if (mOnItemClickListener != null) {
                            // Runs after the selection is updated, so getSelectedPosition inside
                            // the callback already returns the clicked index.
                            mOnItemClickListener.onItemClick(mList.get(position), position);
                        }
                    }
                }
            });
        }

        void setData(AvatarDecorationActivity.AvatarDecorationBean bean, boolean isSelected) {
            if (bean != null) {
                if (bean.getAvatar() != null) {
                    // A null avatar skips loading, so a recycled row keeps the image it showed
                    // before.
                    ImgLoader.displayAvatar(mContext, bean.getAvatar(), mAvatar);
                }
                mName.setText(bean.getName());
                mPrice.setText(bean.getPrice());
                int frameId = bean.getFrameId();
                // Frame ids 1 to 10 map to mipmap names, for example 3 gives "a3". If the id is
                // out of range or no such drawable exists, the row shows no frame.
                mFrame.setImageDrawable(null);
                if (frameId >= 1 && frameId <= 10) {
                    String drawableName = "a" + frameId;
                    int resourceId = mContext.getResources().getIdentifier(drawableName, "mipmap", mContext.getPackageName());
                    if (resourceId != 0) {
                        mFrame.setImageResource(resourceId);
                        // 第9个使用自适应宽度处理
                        if (frameId == 9) {
                            // FIT_CENTER keeps frame 9's aspect ratio inside the view, while every
                            // other frame is stretched by FIT_XY to fill the view's bounds.
                            mFrame.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else {
                            mFrame.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                }
                // 更新选中状态的视觉效果
                if (mItemView != null) {
                    // Alpha is set on every bind because rows are recycled; without the else
                    // branch a reused row would keep a previous row's full opacity.
                    if (isSelected) {
                        // 选中状态：高亮显示
                        mItemView.setAlpha(1.0f);
                    } else {
                        // 未选中状态：透明度降低
                        mItemView.setAlpha(0.8f);
                    }
                }
            }
        }
    }

    /**
     * Receives the clicked bean and its adapter index from the row click handler.
     */
    public interface OnItemClickListener {
        void onItemClick(AvatarDecorationActivity.AvatarDecorationBean bean, int position);
    }
}
