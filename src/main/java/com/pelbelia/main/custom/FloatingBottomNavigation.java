/*
 * Wraps an already-inflated layout with four tab containers, each holding an icon and a label, and
 * controls which tab looks selected. The constructor looks up all views by id, attaches click
 * handlers that map the containers to positions 0 to 3, and selects position 0. Every change goes
 * through setCurrentTab. It first resets all four tabs to the normal look: the small icon, the
 * "_0" image and a visible white label. It then enlarges the chosen icon, swaps in its "_1" image,
 * hides its label, stores the position and notifies the listener.
 */
package com.pelbelia.main.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelbelia.main.R;

/**
 * 浮动底部导航栏组件
 * <p>
 * 功能：
 * 1. 管理首页、视频、消息、我的四个导航按钮
 * 2. 支持选中/未选中状态切换
 * 3. 选中状态：图标45dp，隐藏文字
 * 4. 未选中状态：图标32dp，文字白色
 */
public class FloatingBottomNavigation {
    private Context mContext;
    /**
     * Must contain every id looked up in initViews. setVisibility shows or hides the whole bar
     * through this view.
     */
    private View mRootView;

    // 导航项
    private LinearLayout mNavHome;
    private LinearLayout mNavVideo;
    private LinearLayout mNavMessage;
    private LinearLayout mNavMe;

    // 图标
    private ImageView mIconHome;
    private ImageView mIconVideo;
    private ImageView mIconMessage;
    private ImageView mIconMe;

    // 文字
    private TextView mTextHome;
    private TextView mTextVideo;
    private TextView mTextMessage;
    private TextView mTextMe;

    // 当前选中位置
    private int mCurrentPosition = -1;

    // 颜色资源
    private int mColorSelected;
    private int mColorNormal;

    /**
     * Converted to pixels on each state change by dp2px. At density 3.0 a selected icon is 135 px
     * and a normal one is 96 px.
     */
    private static final int ICON_SIZE_SELECTED_DP = 45; // 选中时图标大小
    private static final int ICON_SIZE_NORMAL_DP = 32;  // 未选中时图标大小

    // 点击监听
    private OnTabSelectedListener mListener;

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * The order matters: views must be found before click listeners are attached and before
     * setCurrentTab touches them. The listener is still null here, so the initial selection of tab
     * 0 is never reported.
     */
    public FloatingBottomNavigation(Context context, View rootView) {
        mContext = context;
        mRootView = rootView;
        initColors();
        initViews();
        setupClickListeners();
        // 默认选中首页
        setCurrentTab(0);
    }

    private void initColors() {
        mColorSelected = ContextCompat.getColor(mContext, R.color.nav_selected);
        mColorNormal = ContextCompat.getColor(mContext, R.color.nav_normal);
    }

    private void initViews() {
        mNavHome = mRootView.findViewById(R.id.nav_home);
        mNavVideo = mRootView.findViewById(R.id.nav_video);
        mNavMessage = mRootView.findViewById(R.id.nav_message);
        mNavMe = mRootView.findViewById(R.id.nav_me);

        mIconHome = mRootView.findViewById(R.id.icon_home);
        mIconVideo = mRootView.findViewById(R.id.icon_video);
        mIconMessage = mRootView.findViewById(R.id.icon_message);
        mIconMe = mRootView.findViewById(R.id.icon_me);

        mTextHome = mRootView.findViewById(R.id.text_home);
        mTextVideo = mRootView.findViewById(R.id.text_video);
        mTextMessage = mRootView.findViewById(R.id.text_message);
        mTextMe = mRootView.findViewById(R.id.text_me);
    }

    /**
     * These fixed positions 0 to 3 must agree with the switch in setCurrentTab.
     */
    private void setupClickListeners() {
        mNavHome.setOnClickListener(v -> setCurrentTab(0));
        mNavVideo.setOnClickListener(v -> setCurrentTab(1));
        mNavMessage.setOnClickListener(v -> setCurrentTab(2));
        mNavMe.setOnClickListener(v -> setCurrentTab(3));
    }

    /**
     * 设置当前选中的tab
     */
    public void setCurrentTab(int position) {
        // Reselecting the current tab does nothing and does not call the listener. Construction
        // already stores 0, so a later setCurrentTab(0) will not notify a listener attached
        // afterwards.
        if (mCurrentPosition == position) {
            return;
        }

        // 重置所有tab为未选中状态
        resetAllTabs();

        // 设置选中的tab为选中状态
        switch (position) {
            // A position outside 0 to 3 matches no case. All tabs then stay in the normal state,
            // while the position is still stored and reported.
            case 0:
                setTabSelected(mIconHome, mTextHome);
                break;
            case 1:
                setTabSelected(mIconVideo, mTextVideo);
                break;
            case 2:
                setTabSelected(mIconMessage, mTextMessage);
                break;
            case 3:
                setTabSelected(mIconMe, mTextMe);
                break;
        }

        // Stored before the listener runs, so getCurrentPosition called inside the callback
        // already returns the new value.
        mCurrentPosition = position;

        // 触发监听
        if (mListener != null) {
            mListener.onTabSelected(position);
        }
    }

    /**
     * 重置所有tab为未选中状态
     */
    private void resetAllTabs() {
        setTabNormal(mIconHome, mTextHome);
        setTabNormal(mIconVideo, mTextVideo);
        setTabNormal(mIconMessage, mTextMessage);
        setTabNormal(mIconMe, mTextMe);
    }

    /**
     * 设置tab选中状态
     */
    private void setTabSelected(ImageView icon, TextView text) {
        // If either view was not found in the layout, the tab is left untouched.
        if (icon == null || text == null) {
            return;
        }
        // 先设置图标大小
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        if (params != null) {
            params.width = dp2px(ICON_SIZE_SELECTED_DP);
            params.height = dp2px(ICON_SIZE_SELECTED_DP);
            icon.setLayoutParams(params);
        }
        
        // 设置scaleType
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        // 然后设置图标资源
        try {
            // The image is chosen by the icon's view id, not by the position. An icon with any
            // other id keeps its current image. Exceptions while loading are printed, and the
            // label hiding and relayout below still run.
            int iconId = icon.getId();
            if (iconId == R.id.icon_home) {
                icon.setImageResource(R.mipmap.zhibo_1);
            } else if (iconId == R.id.icon_video) {
                icon.setImageResource(R.mipmap.shipin_1);
            } else if (iconId == R.id.icon_message) {
                icon.setImageResource(R.mipmap.xiaoxi_1);
            } else if (iconId == R.id.icon_me) {
                icon.setImageResource(R.mipmap.me_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // GONE removes the label from layout entirely, which frees room for the larger icon.
        text.setVisibility(View.GONE); // 选中的icon不展示文字
        
        // 强制刷新布局
        icon.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable runs on the view's message queue after the current pass. It
                // requests layout of the icon and its parent so that the new size is measured. The
                // cast assumes the parent is a View.
                if (icon != null) {
                    icon.requestLayout();
                    icon.invalidate();
                    // 强制刷新父容器
                    View parent = (View) icon.getParent();
                    if (parent != null) {
                        parent.requestLayout();
                    }
                }
            }
        });
    }

    /**
     * 设置tab未选中状态
     */
    private void setTabNormal(ImageView icon, TextView text) {
        // Same null guard as setTabSelected: a tab missing its icon or label is skipped.
        if (icon == null || text == null) {
            return;
        }
        
        // 根据icon的id设置对应的未选中图标
        int iconId = icon.getId();
        // Uses the same id-to-image matching as setTabSelected, but picks the "_0" images.
        if (iconId == R.id.icon_home) {
            icon.setImageResource(R.mipmap.zhibo_0);
        } else if (iconId == R.id.icon_video) {
            icon.setImageResource(R.mipmap.shipin_0);
        } else if (iconId == R.id.icon_message) {
            icon.setImageResource(R.mipmap.xiaoxi_0);
        } else if (iconId == R.id.icon_me) {
            icon.setImageResource(R.mipmap.me_0);
        }
        
        // 恢复图标大小
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        if (params != null) {
            params.width = dp2px(ICON_SIZE_NORMAL_DP);
            params.height = dp2px(ICON_SIZE_NORMAL_DP);
            icon.setLayoutParams(params);
        }
        
        // 设置未选中样式的scaleType
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        // 显示文字
        text.setVisibility(View.VISIBLE);
        // The label colour is set to plain white on every reset.
        text.setTextColor(Color.WHITE);
        
        // 强制刷新布局
        icon.post(new Runnable() {
            @Override
            public void run() {
                if (icon != null) {
                    icon.requestLayout();
                    icon.invalidate();
                    // 强制刷新父容器
                    View parent = (View) icon.getParent();
                    if (parent != null) {
                        parent.requestLayout();
                    }
                }
            }
        });
    }


    /**
     * dp转px
     */
    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 32 dp at density
        // 2.75 gives 88.0 + 0.5, which becomes 88. And 45 dp at density 1.5 gives 67.5 + 0.5,
        // which becomes 68.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 获取当前选中的tab位置
     */
    public int getCurrentPosition() {
        // Returns the last position accepted by setCurrentTab, which is 0 right after
        // construction.
        return mCurrentPosition;
    }

    /**
     * 设置点击监听
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener set here receives only later changes. The selection of tab 0 made in the
        // constructor has already happened.
        mListener = listener;
    }

    /**
     * 设置可见性
     */
    public void setVisibility(int visibility) {
        // Affects the whole root view, not individual tabs.
        if (mRootView != null) {
            mRootView.setVisibility(visibility);
        }
    }
}
