/*
 * Runs a password login screen and a registration form in one activity, with two tabs that swap
 * which form and which action button are visible. Login checks the fields and the agreement
 * toggle, then calls loginByPassword. On success it stores the uid and token, fetches base user
 * info, opens MainActivity and posts a LoginSuccessEvent, which this activity also receives and
 * uses to finish itself. Registration runs the same checks plus password length and confirmation,
 * calls registerByPassword, and on success returns to the login tab with the form cleared.
 * mLoginTipChecked gates both actions, and mLoading holds the dialog shown during a request.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.Response;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 密码登录/注册 Activity
 */
public class LoginPasswordActivity extends AbsActivity implements View.OnClickListener {

    private EditText mEtUsername;
    private EditText mEtPassword;
    private TextView mBtnLogin;
    private TextView mLoginTip;
    private ImageView mBtnLoginCheck;
    private EditText mEtRegisterUsername;
    private EditText mEtRegisterPassword;
    private EditText mEtRegisterPasswordConfirm;
    private EditText mEtRegisterNickname;
    private TextView mBtnRegister;
    private TextView mTabLogin;
    private TextView mTabRegister;
    private LinearLayout mLlLoginContent;
    private LinearLayout mLlRegisterContent;
    /**
     * Set from the isreg flag of the login response (1 means true) and handed to
     * MainActivity.forward once base info arrives.
     */
    private boolean mFirstLogin;
    private boolean mIsShowRecommend;
    /**
     * Starts true, so the agreement counts as accepted until the user toggles it; login and
     * register both stop with a toast while it is false.
     */
    private boolean mLoginTipChecked = true;
    /**
     * Holds the most recent loading dialog; each login or register call replaces it, and it is
     * dismissed in the request's onFinish and again in onDestroy.
     */
    private Dialog mLoading;
    private boolean mIsLoginMode = true;
    /**
     * Read from the MainType extra, 0 when absent, and passed unchanged to MainActivity after
     * login.
     */
    private int mMainType;
    private TextView mTitleView;
    private ImageView mBtnBack;
    private TextView mTvGoRegister;

    /**
     * Puts mainType under the MainType key that main() reads back, so the two key strings must
     * stay identical.
     */
    public static void forward(Context context, int mainType) {
        Intent intent = new Intent(context, LoginPasswordActivity.class);
        intent.putExtra("MainType", mainType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_password;
    }

    @Override
    protected void main() {
        mMainType = getIntent().getIntExtra("MainType", 0);
        initView();
        initListener();
        initLoginTip();
        initTabs();
        
        // 延迟调整toolbar的padding，确保布局已完成
        View toolbar = findViewById(R.id.fl_top);
        if (toolbar != null) {
            // Posting defers the padding change until the toolbar has been attached and laid out,
            // so the padding it reads reflects the inflated layout.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    adjustToolbarPadding();
                }
            });
        }
        
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // main() from failing; registration is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 动态调整toolbar的padding以适配状态栏
     */
    private void adjustToolbarPadding() {
        View toolbar = findViewById(R.id.fl_top);
        if (toolbar != null) {
            ScreenDimenUtil screenDimenUtil = ScreenDimenUtil.getInstance();
            int statusBarHeight = screenDimenUtil.getStatusBarHeight();
            int defaultPaddingTop = DpUtil.dp2px(19);
            int paddingBottom = DpUtil.dp2px(16);
            
            // 如果当前顶部padding未超过状态栏高度，需要增加顶部padding
            int currentPaddingTop = toolbar.getPaddingTop();
            // The guard makes the adjustment apply once: with a 72px status bar and 19dp = 57px at
            // density 3, top becomes 129px, and a second call sees 129 > 72 and leaves it. Bottom
            // padding is forced to 16dp only inside this branch.
            if (currentPaddingTop <= statusBarHeight) {
                // 将顶部padding设置为状态栏高度 + 默认padding
                int newPaddingTop = statusBarHeight + defaultPaddingTop;
                toolbar.setPadding(
                    toolbar.getPaddingLeft(),
                    newPaddingTop,
                    toolbar.getPaddingRight(),
                    paddingBottom
                );
            }
        }
    }

    /**
     * mTitleView and mBtnBack are null-checked wherever they are used, but the other views are
     * used directly in initListener, initLoginTip, login and register, so the layout must contain
     * them.
     */
    private void initView() {
        mEtUsername = findViewById(R.id.et_username);
        mEtPassword = findViewById(R.id.et_password);
        mBtnLogin = findViewById(R.id.btn_login);
        mLoginTip = findViewById(R.id.login_tip);
        mBtnLoginCheck = findViewById(R.id.btn_login_check);
        mEtRegisterUsername = findViewById(R.id.et_register_username);
        mEtRegisterPassword = findViewById(R.id.et_register_password);
        mEtRegisterPasswordConfirm = findViewById(R.id.et_register_password_confirm);
        mEtRegisterNickname = findViewById(R.id.et_register_nickname);
        mBtnRegister = findViewById(R.id.btn_register);
        mTabLogin = findViewById(R.id.tab_login);
        mTabRegister = findViewById(R.id.tab_register);
        mLlLoginContent = findViewById(R.id.ll_login_content);
        mLlRegisterContent = findViewById(R.id.ll_register_content);
        mTitleView = findViewById(R.id.titleView);
        mBtnBack = findViewById(R.id.btn_back);
    }

    private void initListener() {
        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mTabLogin.setOnClickListener(this);
        mTabRegister.setOnClickListener(this);
        mBtnLoginCheck.setOnClickListener(this);
        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(this);
        }
    }

    private void initTabs() {
        // 默认显示登录Tab
        switchToLogin();
    }

    /**
     * Marks the login tab active (white bold text) and the register tab inactive (grey normal
     * text), shows only the login content and login button; switchToRegister is the exact mirror
     * and both must be kept in step.
     */
    private void switchToLogin() {
        mIsLoginMode = true;
        // 更新页面标题
        if (mTitleView != null) {
            mTitleView.setText("账号登录");
        }
        // 更新Tab样式 - 登录Tab选中
        if (mTabLogin != null) {
            mTabLogin.setBackgroundResource(R.drawable.bg_tab_active_new);
            mTabLogin.setTextColor(0xFFFFFFFF);
            mTabLogin.setTextSize(16);
            mTabLogin.setTypeface(null, Typeface.BOLD);
        }
        if (mTabRegister != null) {
            mTabRegister.setBackgroundResource(R.drawable.bg_tab_inactive);
            mTabRegister.setTextColor(0xFF999999);
            mTabRegister.setTextSize(16);
            mTabRegister.setTypeface(null, Typeface.NORMAL);
        }
        // 更新内容显示
        if (mLlLoginContent != null) {
            mLlLoginContent.setVisibility(View.VISIBLE);
        }
        if (mLlRegisterContent != null) {
            mLlRegisterContent.setVisibility(View.GONE);
        }
        // 更新按钮显示
        if (mBtnLogin != null) {
            mBtnLogin.setVisibility(View.VISIBLE);
        }
        if (mBtnRegister != null) {
            mBtnRegister.setVisibility(View.GONE);
        }
    }

    private void switchToRegister() {
        mIsLoginMode = false;
        // 更新页面标题
        if (mTitleView != null) {
            mTitleView.setText("账号注册");
        }
        // 更新Tab样式 - 注册Tab选中
        if (mTabRegister != null) {
            mTabRegister.setBackgroundResource(R.drawable.bg_tab_active_new);
            mTabRegister.setTextColor(0xFFFFFFFF);
            mTabRegister.setTextSize(16);
            mTabRegister.setTypeface(null, Typeface.BOLD);
        }
        if (mTabLogin != null) {
            mTabLogin.setBackgroundResource(R.drawable.bg_tab_inactive);
            mTabLogin.setTextColor(0xFF999999);
            mTabLogin.setTextSize(16);
            mTabLogin.setTypeface(null, Typeface.NORMAL);
        }
        // 更新内容显示
        if (mLlRegisterContent != null) {
            mLlRegisterContent.setVisibility(View.VISIBLE);
        }
        if (mLlLoginContent != null) {
            mLlLoginContent.setVisibility(View.GONE);
        }
        // 更新按钮显示
        if (mBtnRegister != null) {
            mBtnRegister.setVisibility(View.VISIBLE);
        }
        if (mBtnLogin != null) {
            mBtnLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the bracketed privacy and service titles inside the agreement text tappable, each
     * opening its page in WebViewActivity.
     */
    private void initLoginTip() {
        String loginTip003 = WordUtil.getString(R.string.login_tip_003);
        String privacy = WordUtil.getString(R.string.setting_privacy);
        String service = WordUtil.getString(R.string.setting_service);

        SpannableString spannableString = new SpannableString(loginTip003);

        // The search includes the 《 and 》 brackets, so a title only becomes a link when it appears
        // wrapped in them; if it is absent no span is added and the text stays plain.
        int indexPrivacy = loginTip003.indexOf("《" + privacy + "》");
        if (indexPrivacy != -1) {
            // The +2 covers the two bracket characters: a 4-character title found at index 10
            // gives a span from 10 to 16, 《 plus 4 characters plus 》.
            int endPrivacy = indexPrivacy + privacy.length() + 2;
            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.forward(mContext, HtmlConfig.PRIVACY, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the link colour from super but drops the underline.
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(privacySpan, indexPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int indexService = loginTip003.indexOf("《" + service + "》");
        if (indexService != -1) {
            int endService = indexService + service.length() + 2;
            ClickableSpan serviceSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.forward(mContext, HtmlConfig.SERVICE, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(serviceSpan, indexService, endService, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mLoginTip.setText(spannableString);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        mLoginTip.setMovementMethod(LinkMovementMethod.getInstance());

        // Sets the initial checkbox icon to match mLoginTipChecked, which starts true.
        updateLoginCheckStatus();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each id matched here was given this listener in initListener,
        // btn_back only when it exists in the layout.
        int id = v.getId();
        if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.btn_register) {
            register();
        } else if (id == R.id.tab_login) {
            switchToLogin();
        } else if (id == R.id.tab_register) {
            switchToRegister();
        } else if (id == R.id.btn_back) {
            // 返回按钮点击事件
            onBackPressed();
        } else if (id == R.id.btn_login_check) {
            toggleLoginCheck();
        }
    }

    /**
     * Checks run in order username, password, agreement, and the first failure shows its toast and
     * returns before any request or dialog is created.
     */
    private void login() {
        String username = mEtUsername.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(R.string.username_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(R.string.password_empty);
            return;
        }
        if (!mLoginTipChecked) {
            ToastUtil.show(R.string.login_check_tip);
            return;
        }
        mLoading = DialogUitl.loadingDialog(mContext);
        mLoading.show();
        MainHttpUtil.loginByPassword(username, password, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Success needs code 0 and at least one info entry; otherwise the server's message
                // is shown as is.
                if (code == 0 && info.length > 0) {
                    onLoginSuccess(code, msg, info);
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                ToastUtil.show(R.string.login_failed);
            }

            @Override
            public void onFinish() {
                if (mLoading != null) {
                    mLoading.dismiss();
                }
            }
        });
    }

    /**
     * Parses info[0] as a JSON object for id, token and the isreg flag. The login info is stored
     * before getBaseUserInfo runs, and any exception in parsing or storing ends in a login_failed
     * toast with no navigation.
     */
    private void onLoginSuccess(int code, String msg, String[] info) {
        try {
            JSONObject obj = JSON.parseObject(info[0]);
            String uid = obj.getString("id");
            String token = obj.getString("token");
            mFirstLogin = obj.getIntValue("isreg") == 1;
            mIsShowRecommend = obj.getIntValue("issexrecommend") == 1;
            CommonAppConfig.getInstance().setLoginInfo(uid, token, true);
            // The user sig is saved only when the response has that key, so an earlier stored
            // value is left as it was otherwise.
            if (obj.containsKey("usersig")) {
                SpUtil.getInstance().setStringValue("txImUserSign", obj.getString("usersig"));
            }
            getBaseUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(R.string.login_failed);
        }
    }

    /**
     * When base info arrives, opens MainActivity first and then posts LoginSuccessEvent; this
     * activity's own subscriber reacts to that event by finishing, which closes the login screen.
     */
    private void getBaseUserInfo() {
        MainHttpUtil.getBaseInfo(new CommonCallback<Object[]>() {
            @Override
            public void callback(Object[] args) {
                MainActivity.forward(mContext, mFirstLogin, false, mMainType);
                EventBus.getDefault().post(new LoginSuccessEvent());
            }
        });
    }

    /**
     * Unlike login, this also requires a 6 to 32 character password and a matching confirmation;
     * the nickname is trimmed but not checked, so it may be empty.
     */
    private void register() {
        String username = mEtRegisterUsername.getText().toString().trim();
        String password = mEtRegisterPassword.getText().toString().trim();
        String passwordConfirm = mEtRegisterPasswordConfirm.getText().toString().trim();
        String nickname = mEtRegisterNickname.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(R.string.username_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(R.string.password_empty);
            return;
        }
        // Length is measured after trim, so "abc12 " counts as 5 characters and is rejected, while
        // 6 or 32 characters pass.
        if (password.length() < 6 || password.length() > 32) {
            ToastUtil.show(R.string.password_length_error);
            return;
        }
        // Both values are trimmed, so entries that differ only in leading or trailing spaces count
        // as matching.
        if (!password.equals(passwordConfirm)) {
            ToastUtil.show(R.string.password_not_match);
            return;
        }
        if (!mLoginTipChecked) {
            ToastUtil.show(R.string.login_check_tip);
            return;
        }

        mLoading = DialogUitl.loadingDialog(mContext);
        mLoading.show();
        MainHttpUtil.registerByPassword(username, password, nickname, "86", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Same rule as login: code 0 with at least one info entry; otherwise the server
                // message is shown.
                if (code == 0 && info.length > 0) {
                    onRegisterSuccess(info[0]);
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                ToastUtil.show(R.string.register_failed);
            }

            @Override
            public void onFinish() {
                if (mLoading != null) {
                    mLoading.dismiss();
                }
            }
        });
    }

    /**
     * Does not log the user in; it returns to the login tab and clears all four registration
     * fields, leaving the login fields as they were. If data is not a JSON object the parse throws
     * and register_failed is shown instead, with the form untouched.
     */
    private void onRegisterSuccess(String data) {
        try {
            JSON.parseObject(data);
            ToastUtil.show(R.string.register_success);
            // 注册成功后，切换到登录Tab
            switchToLogin();
            // 清空注册表单
            if (mEtRegisterUsername != null) {
                mEtRegisterUsername.setText("");
            }
            if (mEtRegisterPassword != null) {
                mEtRegisterPassword.setText("");
            }
            if (mEtRegisterPasswordConfirm != null) {
                mEtRegisterPasswordConfirm.setText("");
            }
            if (mEtRegisterNickname != null) {
                mEtRegisterNickname.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(R.string.register_failed);
        }
    }

    /**
     * Flips the agreement state and redraws the icon so the image always matches the flag that
     * login and register read.
     */
    private void toggleLoginCheck() {
        mLoginTipChecked = !mLoginTipChecked;
        updateLoginCheckStatus();
    }

    /**
     * bg_login_check_1 is shown while the agreement is accepted, bg_login_check_0 otherwise.
     */
    private void updateLoginCheckStatus() {
        if (mLoginTipChecked) {
            mBtnLoginCheck.setImageResource(R.mipmap.bg_login_check_1);
        } else {
            mBtnLoginCheck.setImageResource(R.mipmap.bg_login_check_0);
        }
    }

    /**
     * MAIN thread mode makes finish run on the UI thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent e) {
        finish();
    }

    /**
     * Dismisses any loading dialog and unregisters from EventBus, then cancels the login, register
     * and base info requests by their tag names before the base class teardown.
     */
    @Override
    protected void onDestroy() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MainHttpUtil.cancel("loginByPassword");
        MainHttpUtil.cancel("registerByPassword");
        MainHttpUtil.cancel("getBaseInfo");
        super.onDestroy();
    }

    @Override
    protected boolean isStatusBarWhite() {
        return false;
    }
}
