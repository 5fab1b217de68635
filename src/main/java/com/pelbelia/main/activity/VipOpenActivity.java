/*
 * Shows a membership purchase screen: the signed-in user's avatar and nickname at the top, a
 * horizontal list of three plans built in code, and a bottom bar that mirrors whichever plan is
 * selected. A selection flows from the adapter's click listener into updateBottomBar, which also
 * stores the plan in mSelectedPlan. The pay button reads the adapter's current selection before
 * opening a dialog with that plan's price, duration and a bundled QR image. Meanwhile a balance
 * request fills the PayPresenter with the pay list, coin balance and Alipay/WeChat settings. A
 * loading dialog with a 30-second timeout is closed from back presses, resume after pause, payment
 * callbacks and destroy.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.CoinPayBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.pay.PayCallback;
import com.pelbelia.common.pay.PayPresenter;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.VipPlanAdapter;
import com.pelbelia.main.bean.VipPlanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通会员页面
 */
public class VipOpenActivity extends AbsActivity {

    private RecyclerView mRecyclerView;
    private VipPlanAdapter mAdapter;
    private TextView mPayButton;
    private RoundedImageView mVipHead;
    private TextView mVipName;
    private TextView mSelectedPrice;
    private TextView mOriginalPrice;
    private TextView mSelectedDuration;
    /**
     * Plan last shown in the bottom bar or picked by the pay button; showPayDialog refuses to open
     * while this is null.
     */
    private VipPlanBean mSelectedPlan;

    private PayPresenter mPayPresenter;
    private Dialog mLoadingDialog;
    /**
     * Set in onPause and cleared at the end of onResume, so onResume can tell a return from the
     * background apart from the first resume.
     */
    private boolean mIsPaused = false;
    /**
     * Filled from the "paylist" array of the balance response; stays null until that request
     * succeeds.
     */
    private List<CoinPayBean> mPayList;
    /**
     * Timeout currently posted on mPayButton, kept so hideLoadingQrCodeDialog can remove the same
     * instance; null means no timeout is pending.
     */
    private Runnable mLoadingTimeoutRunnable;

    public static void forward(Context context) {
        Intent intent = new Intent(context, VipOpenActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_open;
    }

    @Override
    protected void main() {
        setTitle("开通会员");

        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 初始化控件
        mVipHead = findViewById(R.id.vip_head);
        mVipName = findViewById(R.id.vip_name);
        mSelectedPrice = findViewById(R.id.tv_selected_price);
        mOriginalPrice = findViewById(R.id.tv_original_price);
        mPayButton = findViewById(R.id.btn_pay);
        mSelectedDuration = findViewById(R.id.tv_selected_duration);

        // 设置当前用户信息
        UserBean userBean = CommonAppConfig.getInstance().getUserBean();
        if (userBean != null) {
            if (mVipHead != null) {
                ImgLoader.displayAvatar(mContext, userBean.getAvatarThumb(), mVipHead);
            }
            if (mVipName != null) {
                mVipName.setText(userBean.getUserNiceName());
            }
        }

        // 初始化 RecyclerView
        initRecyclerView();

        // 初始化数据
        initData();

        // 初始化支付 Presenter
        initPayPresenter();

        // 加载支付列表
        loadPayList();

        // 支付按钮点击
        if (mPayButton != null) {
            mPayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter's selection rather than mSelectedPlan; when the adapter
                    // reports none, the tap does nothing and shows no toast.
                    VipPlanBean selectedPlan = mAdapter.getSelectedPlan();
                    if (selectedPlan != null) {
                        mSelectedPlan = selectedPlan;
                        showPayDialog();
                    }
                }
            });
        }
    }

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView() {
        // If the layout lacks this view, mAdapter stays null and initData then fills no list and
        // no bottom bar.
        mRecyclerView = findViewById(R.id.recyclerView_vip_plan);
        if (mRecyclerView != null) {
            // 设置 RecyclerView 固定大小
            mRecyclerView.setHasFixedSize(true);

            // 设置 LayoutManager（水平方向）
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);

            // 初始化 Adapter
            mAdapter = new VipPlanAdapter(mContext);
            // Each tap passes the tapped plan to updateBottomBar, so the price, button text and
            // mSelectedPlan follow the user's choice.
            mAdapter.setOnItemClickListener(new OnItemClickListener<VipPlanBean>() {
                @Override
                public void onItemClick(VipPlanBean bean, int position) {
                    updateBottomBar(bean);
                }
            });

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Prices are strings shown as-is; for example plan1 ends up as "支付25元" on the button and
        // "¥30" struck through in the bottom bar.
        List<VipPlanBean> planList = new ArrayList<>();

        // 1个月套餐
        VipPlanBean plan1 = new VipPlanBean();
        plan1.setDuration("1个月");
        plan1.setCurrentPrice("25");
        plan1.setOriginalPrice("30");
        plan1.setDiscount("8.3折 省5元");
        // Only the first plan starts checked, which matches the initial bottom-bar update below.
        plan1.setChecked(true);
        planList.add(plan1);

        // 3个月套餐
        VipPlanBean plan2 = new VipPlanBean();
        plan2.setDuration("3个月");
        plan2.setCurrentPrice("68");
        plan2.setOriginalPrice("90");
        plan2.setDiscount("7.6折 省22元");
        plan2.setChecked(false);
        planList.add(plan2);

        // 12个月套餐
        VipPlanBean plan3 = new VipPlanBean();
        plan3.setDuration("12个月");
        plan3.setCurrentPrice("248");
        plan3.setOriginalPrice("360");
        plan3.setDiscount("6.9折 省112元");
        plan3.setChecked(false);
        planList.add(plan3);

        if (mAdapter != null) {
            mAdapter.setList(planList);
            if (planList.size() > 0) {
                // Fills the bottom bar from the first plan so it is never empty before the first
                // tap.
                updateBottomBar(planList.get(0));
            }
        }
    }

    /**
     * 更新底部栏显示
     */
    private void updateBottomBar(VipPlanBean bean) {
        // A null plan leaves both the bar and mSelectedPlan unchanged.
        if (bean == null) {
            return;
        }

        if (mSelectedPrice != null) {
            mSelectedPrice.setText(bean.getCurrentPrice());
        }

        if (mOriginalPrice != null) {
            mOriginalPrice.setText("¥" + bean.getOriginalPrice());
            // The strike-through flag is set again on every update, which has no further effect
            // once it is on.
            mOriginalPrice.getPaint().setStrikeThruText(true);
        }

        // 更新支付按钮文字
        if (mPayButton != null) {
            // For the 3-month plan this reads "支付68元".
            mPayButton.setText("支付" + bean.getCurrentPrice() + "元");
        }

        if (mSelectedDuration != null) {
            mSelectedDuration.setText(bean.getDuration() + "会员:");
        }

        // 保存当前选中的套餐
        mSelectedPlan = bean;
    }

    /**
     * 初始化支付 Presenter
     */
    private void initPayPresenter() {
        // The guard keeps a single presenter if this is called more than once, so settings from
        // loadPayList land on the same instance.
        if (mPayPresenter == null) {
            mPayPresenter = new PayPresenter(this);
            // 设置会员支付接口名称
            mPayPresenter.setServiceNameAli("Vip.GetAliOrder");
            mPayPresenter.setServiceNameWx("Charge.getWxOrder");
            // 设置支付宝回调URL
            mPayPresenter.setAliCallbackUrl(HtmlConfig.ALI_PAY_VIP_URL);
            mPayPresenter.setPayCallback(new PayCallback() {
                @Override
                public void onSuccess() {
                    // The loading dialog is hidden, the presenter's result check is started, then
                    // the toast is shown and the screen is closed.
                    hideLoadingQrCodeDialog();
                    // 触发支付结果检查
                    if (mPayPresenter != null) {
                        mPayPresenter.checkPayResult();
                    }
                    ToastUtil.show("支付成功");
                    finish();
                }

                @Override
                public void onFailed() {
                    // 隐藏加载对话框
                    hideLoadingQrCodeDialog();
                    ToastUtil.show("支付失败");
                }
            });
        }
    }

    /**
     * 加载支付列表
     */
    private void loadPayList() {

        // The request is asynchronous; the response is used only when code is 0 and info has at
        // least one element, whose first entry is parsed as a JSON object.
        CommonHttpUtil.getBalance(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    mPayList = JSON.parseArray(obj.getString("paylist"), CoinPayBean.class);
                    if (mPayPresenter != null) {
                        String coin = obj.getString("coin");
                        // The balance is passed only when "coin" is non-empty, as a long.
                        if (!TextUtils.isEmpty(coin)) {
                            mPayPresenter.setBalanceValue(Long.parseLong(coin));
                        }
                        // Store, seller, key and WeChat app id come from the server response
                        // rather than from the app.
                        mPayPresenter.setAliPartner(obj.getString("aliapp_partner"));
                        mPayPresenter.setAliSellerId(obj.getString("aliapp_seller_id"));
                        mPayPresenter.setAliPrivateKey(obj.getString("aliapp_key_android"));
                        mPayPresenter.setWxAppID(obj.getString("wx_appid"));
                    }
                }
            }
        });
    }

    /**
     * 显示支付弹窗
     */
    private void showPayDialog() {
        Log.e("TEENAGER", "VipOpen showPayDialog, isState=" + CommonAppConfig.getInstance().getIsState() + ", isTeenagerType=" + CommonAppConfig.getInstance().isTeenagerType());
        // 青少年模式下禁止充值，弹出提示
        if (CommonAppConfig.getInstance().isTeenagerType()) {
            ToastUtil.show(WordUtil.getString(com.pelbelia.common.R.string.teenager_recharge_forbidden));
            return;
        }

        if (mSelectedPlan == null) {
            ToastUtil.show("请选择套餐");
            return;
        }

        // 加载自定义布局
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_qrcode, null);
        ImageView ivQrcode = dialogView.findViewById(R.id.iv_qrcode);
        TextView tvAmount = dialogView.findViewById(R.id.tv_amount);
        TextView tvCoin = dialogView.findViewById(R.id.tv_coin);

        // 设置数据
        tvAmount.setText(mSelectedPlan.getCurrentPrice() + "元");
        tvCoin.setText(mSelectedPlan.getDuration() + "会员");
        // The same bundled image is shown for every plan; only the amount and duration texts
        // change.
        ivQrcode.setImageResource(R.drawable.pay_qrcode);

        // 创建 Dialog
        Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // 设置对话框宽度
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 80% of the screen width, for example 1080 px gives 864 px.
            params.width = (int) (ScreenDimenUtil.getInstance().getScreenWidth() * 0.8f);
            window.setAttributes(params);
        }

        dialog.show();
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingQrCodeDialog() {
        // 先隐藏之前的对话框
        hideLoadingQrCodeDialog();

        // Calling hide first ensures at most one loading dialog and one pending timeout exist at a
        // time.
        mLoadingDialog = DialogUitl.loadingDialog(mContext, "正在加载支付二维码");
        if (mLoadingDialog != null) {
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(true);
            // Cancelling goes through hide so the pending timeout is removed as well.
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    hideLoadingQrCodeDialog();
                }
            });
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }

        // 设置超时保护：30秒后自动关闭对话框
        if (mPayButton != null) {
            mLoadingTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    hideLoadingQrCodeDialog();
                }
            };
            // Posted on the pay button's handler, so it runs on the UI thread 30000 ms later
            // unless hide removes it first.
            mPayButton.postDelayed(mLoadingTimeoutRunnable, 30000);
        }
    }

    /**
     * 隐藏加载对话框
     */
    private void hideLoadingQrCodeDialog() {
        // 取消超时保护
        if (mLoadingTimeoutRunnable != null && mPayButton != null) {
            // removeCallbacks only matches the same Runnable instance, which is why it is stored
            // in a field.
            mPayButton.removeCallbacks(mLoadingTimeoutRunnable);
            mLoadingTimeoutRunnable = null;
        }

        if (mLoadingDialog != null) {
            // Any exception from the dismiss is ignored, and the field is cleared either way so
            // later calls see no dialog.
            try {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                // 忽略异常
            }
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面从后台恢复时，如果加载对话框还在显示，则延迟关闭
        if (mIsPaused && mPayButton != null) {
            mPayButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        hideLoadingQrCodeDialog();
                    }
                }
            }, 500);
        }
        mIsPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    @Override
    public void onBackPressed() {
        // 如果对话框正在显示，只关闭对话框，不关闭页面
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            hideLoadingQrCodeDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // 清理对话框
        hideLoadingQrCodeDialog();
        if (mLoadingDialog != null) {
            mLoadingDialog = null;
        }
        // The presenter is released and dropped before super.onDestroy.
        if (mPayPresenter != null) {
            mPayPresenter.release();
            mPayPresenter = null;
        }
        super.onDestroy();
    }
}
