/*
 * Shows a dialog where the user picks a 10, 20 or 30 day option for a colourful nickname, previews
 * their nickname with a horizontal gradient, and confirms payment. Option clicks go through
 * updateSelection, which keeps mSelectedDays and mSelectedCoin paired and restyles the three
 * options and the pay button. A pay click is refused in teenager mode. Otherwise it passes days
 * and coin to the ActionListener and closes the dialog. No payment happens inside the dialog
 * itself; that is left to the listener.
 */
package com.pelbelia.main.dialog;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;

/**
 * 购买彩色昵称短期权益弹窗
 */
public class BuyColorfulNicknameDialogFragment extends AbsDialogFragment implements View.OnClickListener {
    private TextView mTvNicknameName;
    private LinearLayout mOption10;
    private LinearLayout mOption20;
    private LinearLayout mOption30;
    private TextView mBtnPay;
    
    /**
     * These defaults match updateSelection(10), which onActivityCreated calls again once the views
     * exist.
     */
    private int mSelectedDays = 10; // 默认选择10天
    private int mSelectedCoin = 100; // 默认金额100金币
    private ActionListener mActionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_colorful_nickname;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    /**
     * The window is 320 dp wide, wraps its content height and is centred on screen.
     */
    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DpUtil.dp2px(320);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // 设置用户昵称
        String nickname = CommonAppConfig.getInstance().getUserBean() != null 
            ? CommonAppConfig.getInstance().getUserBean().getUserNiceName() 
            : "";
        // The fallback name is used when there is no user bean or the nickname is null or empty.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "甜甜圈";
        }
        mTvNicknameName = findViewById(R.id.tv_nickname_name);
        mTvNicknameName.setText(nickname);
     
        // The view's width is 0 until layout has run, so the gradient is built in a posted
        // runnable. If the width is still 0 at that point, no gradient is applied.
        mTvNicknameName.post(new Runnable() {
            @Override
            public void run() {
                int width = mTvNicknameName.getWidth();
                if (width > 0) {
                    
                    LinearGradient gradient = new LinearGradient(
                            0, 0, width, 0,
                            new int[]{0xFF76CBB0, 0xFFA5A6D1},
                            null,
                            Shader.TileMode.CLAMP
                    );
                    // A shader on the paint takes the place of the text colour for the glyphs.
                    // invalidate redraws the view with it.
                    mTvNicknameName.getPaint().setShader(gradient);
                    mTvNicknameName.invalidate();
                }
            }
        });
        mOption10 = findViewById(R.id.option_10);
        mOption20 = findViewById(R.id.option_20);
        mOption30 = findViewById(R.id.option_30);
        mBtnPay = findViewById(R.id.btn_pay);
        
        mOption10.setOnClickListener(this);
        mOption20.setOnClickListener(this);
        mOption30.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
        
        // 初始化选择状态
        updateSelection(10);
    }

    @Override
    public void onClick(View v) {
        // Any click is ignored while the base class's canClick() returns false.
        if (!canClick()) {
            return;
        }
        
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.option_10) {
            updateSelection(10);
        } else if (id == R.id.option_20) {
            updateSelection(20);
        } else if (id == R.id.option_30) {
            updateSelection(30);
        } else if (id == R.id.btn_pay) {
            // 检查青少年模式，青少年模式下不可充值
            Log.e("TEENAGER", "BuyColorfulNickname btn_pay, isState=" + CommonAppConfig.getInstance().getIsState() + ", isTeenagerType=" + CommonAppConfig.getInstance().isTeenagerType());
            // Returning here leaves the dialog open with only the toast shown.
            if (CommonAppConfig.getInstance().isTeenagerType()) {
                ToastUtil.show(WordUtil.getString(com.pelbelia.common.R.string.teenager_recharge_forbidden));
                return;
            }
            
            // 确认支付
            if (mActionListener != null) {
                // After choosing option 20, for example, the listener receives (20, 200). The
                // dialog closes whether or not a listener is set.
                mActionListener.onPayClick(mSelectedDays, mSelectedCoin);
            }
            dismiss();
        }
    }

    /**
     * Maps 10, 20 and 30 days to 100, 200 and 300 coins, then sets the pay label, for example
     * 支付200金币 for 20 days. Any other value changes mSelectedDays but keeps the previous coin
     * amount and styling. Only 10, 20 and 30 are passed in by this class.
     */
    private void updateSelection(int days) {
        mSelectedDays = days;
        
        // 更新选择状态
        switch (days) {
            case 10:
                mSelectedCoin = 100;
                mOption10.setBackgroundResource(R.drawable.bg_option_selected);
                mOption20.setBackgroundResource(R.drawable.bg_option_unselected);
                mOption30.setBackgroundResource(R.drawable.bg_option_unselected);
                updateOptionTextColor(mOption10, true);
                updateOptionTextColor(mOption20, false);
                updateOptionTextColor(mOption30, false);
                break;
            case 20:
                mSelectedCoin = 200;
                mOption10.setBackgroundResource(R.drawable.bg_option_unselected);
                mOption20.setBackgroundResource(R.drawable.bg_option_selected);
                mOption30.setBackgroundResource(R.drawable.bg_option_unselected);
                updateOptionTextColor(mOption10, false);
                updateOptionTextColor(mOption20, true);
                updateOptionTextColor(mOption30, false);
                break;
            case 30:
                mSelectedCoin = 300;
                mOption10.setBackgroundResource(R.drawable.bg_option_unselected);
                mOption20.setBackgroundResource(R.drawable.bg_option_unselected);
                mOption30.setBackgroundResource(R.drawable.bg_option_selected);
                updateOptionTextColor(mOption10, false);
                updateOptionTextColor(mOption20, false);
                updateOptionTextColor(mOption30, true);
                break;
        }
        
        // 更新按钮文本
        mBtnPay.setText("支付" + mSelectedCoin + "金币");
    }
    
    private void updateOptionTextColor(LinearLayout option, boolean selected) {
        // Selected options get white text and the others get black.
        int textColor = selected ? 0xFFFFFFFF : 0xFF000000;
        int childCount = option.getChildCount();
        // Only direct TextView children are recoloured. Text views nested inside child layouts
        // keep their colour.
        for (int i = 0; i < childCount; i++) {
            View child = option.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
            }
        }
    }

    @Override
    protected boolean canCancel() {
        // Returns true so the base class treats this dialog as cancelable.
        return true;
    }

    /**
     * If no listener is set before pay is clicked, the pay button just closes the dialog.
     */
    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onPayClick(int days, int coin);
    }
}
