/*
 * Draws four equal rounded-rectangle outlines side by side, spanning the view's full width and
 * height with fixed gaps between them. init prepares one stroke paint and four reusable RectF
 * objects. onDraw recomputes their bounds from the current size on every draw.
 */
package com.pelbelia.main.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelbelia.common.utils.DpUtil;

/**
 * 四个排的边框View
 * <p>
 * 画4个圆角边框，边框宽2dp，每个间隔10dp，每个边框宽度按View宽度平分
 */
public class FourBoxBorderView extends View {

    private RectF[] mRectFs;
    private int mBorderWidth;  // 边框宽度
    private int mBorderColor;  // 边框颜色
    private float mCornerRadius;  // 圆角半径
    private Paint mPaint;

    public FourBoxBorderView(Context context) {
        this(context, null);
    }

    public FourBoxBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourBoxBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 初始化参数
        mBorderWidth = DpUtil.dp2px(2);  // 边框宽度
        mBorderColor = 0xFFE6E6E6;  // 边框颜色
        mCornerRadius = DpUtil.dp2px(5);  // 圆角半径
        
        // 初始化画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setColor(mBorderColor);
    
        // Allocated once and reset in onDraw, so drawing creates no new objects.
        mRectFs = new RectF[4];
        for(int i=0;i<4;i++){
            mRectFs[i] = new RectF();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int viewWidth = getWidth() ;
        int viewHeight = getHeight();
        
        float gap = DpUtil.dp2px(10);
        float border = mBorderWidth;
        
        // Each box slot is itemWidth plus two stroke widths, and three gaps separate the four
        // slots. If border is 4 px and gap is 20 px, a 400 px view gives (400-60-32)/4 = 77. Each
        // slot is then 85 px, with lefts at 0, 105, 210 and 315, ending exactly at 400.
        float itemWidth = (viewWidth - gap*3-border*2*4)/4;
        
        for(int i=0;i<4;i++){
            float left = i*((itemWidth+border*2)+gap);
            RectF rectF = mRectFs[i];
            // The rectangle is inset by half the stroke width, because the stroke is centred on
            // the path. This keeps the whole outline inside its slot and inside the view's top and
            // bottom.
            rectF.set(
                    left+border/2,
                    border/2,
                    left+(itemWidth+(border*2))-border/2,
                    viewHeight-border/2);
            
            canvas.drawRoundRect(rectF,mCornerRadius,mCornerRadius,mPaint);
        }
    }

}
