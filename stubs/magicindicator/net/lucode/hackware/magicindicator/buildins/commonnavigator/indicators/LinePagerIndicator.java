// Stand-in for MagicIndicator's ...commonnavigator.indicators.LinePagerIndicator (served by no registry): a
// View drawing a rounded line at its bottom under the selected title, of the given width in MODE_EXACTLY
// (otherwise as wide as the title).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;

    private int mMode;
    private float mLineWidth;
    private float mLineHeight;
    private float mRoundRadius;
    private List<Integer> mColors;
    private int mLeft;
    private int mRight;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void setSelectedBounds(int left, int right) {
        mLeft = left;
        mRight = right;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRight <= mLeft) {
            return;
        }
        float width = mMode == MODE_EXACTLY ? mLineWidth : mRight - mLeft;
        float center = (mLeft + mRight) / 2f;
        mRect.set(center - width / 2, getHeight() - mLineHeight, center + width / 2, getHeight());
        // Only the first colour is ever used, whereas the library picks the colour by page
        // position and blends between colours while scrolling.
        mPaint.setColor(mColors != null && mColors.size() > 0 ? mColors.get(0) : 0);
        canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
    }
}
