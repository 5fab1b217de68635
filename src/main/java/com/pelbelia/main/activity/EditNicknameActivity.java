/*
 * Lets the user edit their display nickname and shows the state of a colorful-nickname option, all
 * from in-memory fields rather than anything fetched here. main() binds the views, fills the field
 * with the stored nickname and calls updateUI() to copy the rename-card count, switch state and
 * validity days onto the screen. Saving trims the text and checks the rename-card count before
 * calling MainHttpUtil.updateUserInfo. On success it broadcasts a ProfileEvent and closes. The
 * switch is gated by the validity days, and the buy button opens a dialog whose pay callback only
 * shows a toast.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.ProfileEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.dialog.BuyColorfulNicknameDialogFragment;
import com.pelbelia.main.http.MainHttpUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑昵称页面
 */
public class EditNicknameActivity extends AbsActivity implements View.OnClickListener {

    private TextView mBtnSave;
    private EditText mEtNickname;
    private ImageView mBtnClear;
    private TextView mTvRenameCardCount;    // 剩余改名卡数
    private TextView mTvColorfulNicknameTitle;  // 炫彩昵称标题
    private SwitchCompat mSwitchColorfulNickname;   // 开启炫彩昵称开关
    private TextView mTvValidityDays;       // 炫彩昵称有效期
    private TextView mBtnBuyNow;            // 立即购买按钮

    // 数据相关
    private int mRenameCardCount = 0;      // 剩余改名卡数量
    /**
     * Read by updateUI() for the text and by toggleColorfulNickname() to refuse turning the switch
     * on while it is 0 or less.
     */
    private int mValidityDays = 0;         // 有效期天数
    /**
     * Pushed onto the switch by updateUI(), and written back by toggleColorfulNickname() whenever
     * an enable or disable is accepted.
     */
    private boolean mIsColorfulNicknameEnabled = false; // 是否开启炫彩昵称

    public static void forward(Context context) {
        Intent intent = new Intent(context, EditNicknameActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    protected void main() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        mBtnSave = findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);

        mEtNickname = findViewById(R.id.et_nickname);
        mBtnClear = findViewById(R.id.btn_clear);
        mBtnClear.setOnClickListener(this);

        // 初始化炫彩昵称相关控件
        mTvRenameCardCount = findViewById(R.id.tv_rename_card_count);
        mTvColorfulNicknameTitle = findViewById(R.id.tv_colorful_nickname_title);
        mSwitchColorfulNickname = findViewById(R.id.switch_colorful_nickname);
        // CompoundButton calls this listener only when the checked state actually changes, for
        // user taps and also for setChecked() calls made in code, such as those in updateUI() and
        // toggleColorfulNickname().
        mSwitchColorfulNickname.setOnCheckedChangeListener((buttonView, isChecked) -> {
            toggleColorfulNickname(isChecked);
        });
        mTvValidityDays = findViewById(R.id.tv_validity_days);
        mBtnBuyNow = findViewById(R.id.btn_buy_now);
        mBtnBuyNow.setOnClickListener(this);

        // 显示当前用户昵称
        UserBean userBean = CommonAppConfig.getInstance().getUserBean();
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserNiceName())) {
            mEtNickname.setText(userBean.getUserNiceName());
            // Moves the cursor to the end of the prefilled name, so typing appends instead of
            // inserting at position 0.
            mEtNickname.setSelection(mEtNickname.getText().length());
        }

        // The watcher is added after the prefill, so setting the initial name does not run it. The
        // clear button's visibility for a prefilled name therefore comes from the layout.
        mEtNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 控制清除按钮的显示与隐藏
                if (s.length() > 0) {
                    mBtnClear.setVisibility(View.VISIBLE);
                } else {
                    mBtnClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 设置炫彩昵称标题的彩色字渐变
        setupGradientText();

        // 加载昵称数据（改名卡数量和有效期）
        loadNicknameData();
    }

    /**
     * 设置彩色字渐变
     */
    private void setupGradientText() {
        if (mTvColorfulNicknameTitle != null) {
            // Deferred with post() because the view has no width until layout has run; the shader
            // needs the measured width to span the text.
            mTvColorfulNicknameTitle.post(() -> {
                int width = mTvColorfulNicknameTitle.getWidth();
                // With width 0 the gradient would collapse to a single point, so it is skipped and
                // the title keeps its plain paint color.
                if (width > 0) {
                    // 创建水平线性渐变
                    LinearGradient gradient = new LinearGradient(
                            0, 0,
                            width, 0,
                            new int[]{0xFFD3B264, 0xFF76CBB0, 0xFFA5A6D1},
                            null,
                            Shader.TileMode.CLAMP
                    );
                    mTvColorfulNicknameTitle.getPaint().setShader(gradient);
                    // Changing the paint's shader does not redraw on its own, so invalidate()
                    // forces the text to be drawn again with the gradient.
                    mTvColorfulNicknameTitle.invalidate();
                }
            });
        }
    }

    /**
     * 加载昵称数据
     */
    private void loadNicknameData() {
        updateUI();
    }

    /**
     * 更新UI显示
     */
    private void updateUI() {
        // 更新剩余改名卡数
        mTvRenameCardCount.setText("剩余改名卡:" + mRenameCardCount);

        // 更新炫彩昵称开关状态
        mSwitchColorfulNickname.setChecked(mIsColorfulNicknameEnabled);

        // 更新有效期显示
        if (mValidityDays > 0) {
            mTvValidityDays.setText("炫彩昵称剩余有效期" + mValidityDays + "天");
            mTvValidityDays.setVisibility(View.VISIBLE);
        } else {
            mTvValidityDays.setText("炫彩昵称剩余有效期0天");
            mTvValidityDays.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_clear) {
            // 清空输入框
            mEtNickname.setText("");
            mBtnClear.setVisibility(View.GONE);
        } else if (id == R.id.btn_save) {
            // 保存昵称
            saveNickname();
        } else if (id == R.id.btn_buy_now) {
            // 立即购买炫彩昵称
            showBuyColorfulNicknameDialog();
        }
    }

    /**
     * 保存昵称
     */
    private void saveNickname() {
        // Surrounding spaces are removed before the checks, so an input of only spaces counts as
        // empty and is rejected.
        String newNickname = mEtNickname.getText().toString().trim();
        if (TextUtils.isEmpty(newNickname)) {
            ToastUtil.show("请输入昵称");
            return;
        }

        // 检查改名卡数量
        if (mRenameCardCount <= 0) {
            ToastUtil.show("您的改名卡已用完，请先购买");
            return;
        }

        // 调用API更新昵称，仅传入新昵称
        MainHttpUtil.updateUserInfo(
                null,
                newNickname,
                null,
                null,
                -1,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Only code 0 counts as success. Any other code shows the server's msg and
                        // keeps the screen open so the user can retry.
                        if (code == 0) {
                            ToastUtil.show("修改成功");
                            // Subscribers to ProfileEvent can refresh their user data. It is
                            // posted before finish() so the event goes out while the activity is
                            // still alive.
                            EventBus.getDefault().post(new ProfileEvent());
                            finish();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }
        );
    }

    /**
     * 切换炫彩昵称开关
     */
    private void toggleColorfulNickname(boolean isEnabled) {
        // When enabling is refused, setChecked(false) flips the switch back. That fires the
        // listener again with false, which stores false and shows the "turned off" toast.
        if (isEnabled && mValidityDays <= 0) {
            ToastUtil.show("炫彩昵称已过期，请先购买");
            mSwitchColorfulNickname.setChecked(false);
            return;
        }

        mIsColorfulNicknameEnabled = isEnabled;
        if (isEnabled) {
            ToastUtil.show("已开启炫彩昵称");
        } else {
            ToastUtil.show("已关闭炫彩昵称");
        }
    }

    /**
     * 显示购买炫彩昵称弹窗
     */
    private void showBuyColorfulNicknameDialog() {
        BuyColorfulNicknameDialogFragment dialog = new BuyColorfulNicknameDialogFragment();
        dialog.setActionListener(new BuyColorfulNicknameDialogFragment.ActionListener() {
            @Override
            public void onPayClick(int days, int coinCost) {
                ToastUtil.show("购买" + days + "天炫彩昵称，需要" + coinCost + "金币");
            }
        });
        // The pay callback only reports the chosen days and coin cost in a toast. It changes no
        // field, so updateUI() is not rerun and the validity text stays the same.
        dialog.show(getSupportFragmentManager(), "BuyColorfulNicknameDialogFragment");
    }
}
