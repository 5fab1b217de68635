/*
 * Item spacing decoration. Every item gets dividerWidth of extra space on its right and
 * dividerHeight below it, both converted from dp to pixels. onDraw fills those gaps with one color
 * unless drawing has been switched off.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表间距（dp）：每项右侧留 dividerWidth，底部留 dividerHeight，可在间距处画颜色
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private int mDividerWidth;
    private int mDividerHeight;
    private Paint mPaint;
    private boolean mOnlySetItemOffsetsButNoDraw;

    public ItemDecoration(Context context, int color, float dividerWidth, float dividerHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25, which
        // truncates to 3.
        mDividerWidth = (int) (dividerWidth * density + 0.5f);
        mDividerHeight = (int) (dividerHeight * density + 0.5f);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnlySetItemOffsetsButNoDraw(boolean onlySetItemOffsetsButNoDraw) {
        mOnlySetItemOffsetsButNoDraw = onlySetItemOffsetsButNoDraw;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item gets the same offsets, including the last row and the last column.
        outRect.set(0, 0, mDividerWidth, mDividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOnlySetItemOffsetsButNoDraw) {
            return;
        }
        // Only the children currently attached are painted, using their layout bounds.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            if (mDividerWidth > 0) {
                // The right strip extends down by the bottom gap as well, so the corner where both
                // gaps meet is filled.
                c.drawRect(right, top, right + mDividerWidth, bottom + mDividerHeight, mPaint);
            }
            if (mDividerHeight > 0) {
                c.drawRect(left, bottom, right, bottom + mDividerHeight, mPaint);
            }
        }
    }
}
