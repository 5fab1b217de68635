/*
 * Renders LiveClassBean category tags, with one tag at a time styled as selected: bold, larger,
 * scaled up, raised and underlined at the text's width. mSelectedPosition starts at 0, so the
 * first tag is selected before any click. Each bind compares the row index with mSelectedPosition
 * and restyles the row, and a click reports the tag to the listener and then calls
 * setSelectedPosition, which rebinds the old and new rows.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.bean.LiveClassBean;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;

import java.util.List;

public class CategoryTagAdapter extends RecyclerView.Adapter<CategoryTagAdapter.TagViewHolder> {
    
    private Context mContext;
    private List<LiveClassBean> mList;
    private LayoutInflater mInflater;
    private int mSelectedPosition = 0;
    private OnItemClickListener<LiveClassBean> mOnItemClickListener;
    
    public CategoryTagAdapter(Context context, List<LiveClassBean> list) {
        mContext = context;
        // The caller's list object is stored, not copied, so later changes to it show only once
        // the adapter is notified.
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }
    
    public void setOnItemClickListener(OnItemClickListener<LiveClassBean> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    
    /**
     * Rebinds only the old and new rows; passing the current index, for example 0 when 0 is
     * selected, rebinds that row twice.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = mSelectedPosition;
        mSelectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(mSelectedPosition);
    }
    
    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(mInflater.inflate(R.layout.item_category_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList != null ? mList.size() : 0;
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        TextView mCategoryName;
        View mUnderline;

        public TagViewHolder(View itemView) {
            super(itemView);
            mCategoryName = itemView.findViewById(R.id.category_name);
            mUnderline = itemView.findViewById(R.id.underline);
        }

        /**
         * position is the index at bind time, and the click listener below captures it, so a click
         * reports the index the row had when last bound.
         */
        void setData(final LiveClassBean bean, final int position) {
            if (mCategoryName != null) {
                mCategoryName.setText(bean.getName());
            }
            
            // 检查是否为当前选中的标签
            boolean isSelected = position == mSelectedPosition;
            
            if (mCategoryName != null) {
                if (isSelected) {
                    // 选中状态：大字体、白色填充（和未选中相同），添加下划线
                    mCategoryName.setTextSize(18);
                    mCategoryName.setTypeface(null, Typeface.BOLD);
                    mCategoryName.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    // Scaling by 1.15 makes the 18sp text draw at about 20.7sp and the translation
                    // lifts it 6 pixels. These are view transforms, so they leave the laid-out
                    // width read for the underline unchanged.
                    mCategoryName.setScaleX(1.15f);
                    mCategoryName.setScaleY(1.15f);
                    mCategoryName.setTranslationY(-6f);
                    
                    // 显示下划线（与文字宽度完全相同）
                    if (mUnderline != null) {
                        mUnderline.setVisibility(View.VISIBLE);
                        // 延迟设置下划线宽度，确保TextView已经测量完成
                        mCategoryName.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mUnderline != null && mCategoryName != null) {
                                    // Runs after the pending layout so getWidth is set; if it is
                                    // still 0 the underline keeps its previous width.
                                    int textWidth = mCategoryName.getWidth();
                                    if (textWidth > 0) {
                                        ViewGroup.LayoutParams params = mUnderline.getLayoutParams();
                                        params.width = textWidth;
                                        mUnderline.setLayoutParams(params);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // 未选中状态：小字体、白色填充
                    mCategoryName.setTextSize(14);
                    // Every property changed in the selected branch is reset here, since a
                    // recycled row that was once selected would otherwise keep its larger, raised
                    // text.
                    mCategoryName.setTypeface(null, Typeface.NORMAL);
                    mCategoryName.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    mCategoryName.setScaleX(1.0f);
                    mCategoryName.setScaleY(1.0f);
                    mCategoryName.setTranslationY(0f);
                    
                    // 隐藏下划线
                    if (mUnderline != null) {
                        mUnderline.setVisibility(View.GONE);
                    }
                }
            }
            
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before setSelectedPosition, so mSelectedPosition still
                    // holds the previous selection inside the callback.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(bean, position);
                    }
                    setSelectedPosition(position);
                }
            });
        }
    }
}
