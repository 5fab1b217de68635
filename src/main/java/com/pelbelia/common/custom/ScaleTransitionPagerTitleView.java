/*
 * Pager title that shows the selected tab at full size and every other tab at 85 percent,
 * switching instantly when the selection changes.
 */
package com.pelbelia.common.custom;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 选中的标题放大显示
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

    /**
     * Scale used for unselected titles; a value of 1.0 would remove the effect.
     */
    private float mMinScale = 0.85f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScaleX(mMinScale);
        setScaleY(mMinScale);
    }
}
