/*
 * Shows a three-column grid of ten avatar-frame entries built locally, and tapping one stores it
 * and shows the first number in its price text as the coin amount. The purchase button is refused
 * in teenager mode; otherwise it fetches the balance and recharge rules via getBalance and finds
 * or computes a CoinBean for that coin amount. It then configures a shared PayPresenter from the
 * response and shows a dialog with the amount, the coins and a bundled QR image. An item must be
 * selected first, and loadPayInfo must fill mCoinBean before showPayDialogFragment runs. The
 * loading-dialog fields (dialog, timeout runnable, pause flag) are shared by
 * showLoadingQrCodeDialog, hideLoadingQrCodeDialog, onResume, onBackPressed and onDestroy.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.CoinBean;
import com.pelbelia.common.bean.CoinPayBean;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.pay.PayCallback;
import com.pelbelia.common.pay.PayPresenter;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.AvatarDecorationAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AvatarDecorationActivity extends AbsActivity {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, AvatarDecorationActivity.class));
    }

    private RecyclerView mRecyclerView;
    private AvatarDecorationAdapter mAdapter;
    private TextView mCoinAmount;
    private TextView mBtnPurchase;
    private ImageView mCoinIcon;

    /**
     * Set only by the adapter's item click, so it stays null until the user taps an entry; both
     * the purchase button and showPayDialog return early while it is null.
     */
    private AvatarDecorationBean mSelectedBean; // 当前选中的头像装饰

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_decoration;
    }

    @Override
    protected void main() {
        setTitle("头像装扮");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);
        // Each item's layout is fixed, so a change in the adapter's content does not resize the
        // RecyclerView.
        mRecyclerView.setHasFixedSize(true);
        // 设置3列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        ItemDecoration itemDecoration = new ItemDecoration(mContext, 0, 5, 5);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRecyclerView.addItemDecoration(itemDecoration);
        mAdapter = new AvatarDecorationAdapter(mContext);
        mAdapter.setOnItemClickListener(new AvatarDecorationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AvatarDecorationBean bean, int position) {
                mSelectedBean = bean;
                // Recomputes the coin text each time the selection changes, so the number always
                // matches the last tapped item.
                updateCoinDisplay();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mCoinAmount = findViewById(R.id.coin_amount);
        mBtnPurchase = findViewById(R.id.btn_purchase);
        mCoinIcon = findViewById(R.id.coin_icon);

        mBtnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedBean == null) {
                    return;
                }
                // 显示支付对话框
                showPayDialog();
            }
        });

        // initData must run after mAdapter is created above, because it calls mAdapter.setList.
        initData();
        // Nothing is selected yet at this point, so this first call always writes "0".
        updateCoinDisplay();
    }

    /**
     * 更新金币显示
     * 从选中项的价格文字中提取数字
     */
    private void updateCoinDisplay() {
        // Returns early if it is called before main() has looked up the coin view.
        if (mCoinAmount == null) {
            return;
        }
        if (mSelectedBean != null) {
            String price = mSelectedBean.getPrice();
            if (!TextUtils.isEmpty(price)) {
                // 从价格文字中提取数字（如 "10金币7天" 提取 "10"）
                Pattern pattern = Pattern.compile("(\\d+)");
                Matcher matcher = pattern.matcher(price);
                // Only the first run of digits counts, so the day count after it is never read; a
                // price with no digits falls through to the "0" below.
                if (matcher.find()) {
                    String numberStr = matcher.group(1);
                    mCoinAmount.setText(numberStr);
                    return;
                }
            }
        }
        // 如果没有选中或无法提取价格，默认设为0
        mCoinAmount.setText("0");
    }


    /**
     * 显示支付对话框
     */
    private void showPayDialog() {
        Log.e("TEENAGER", "AvatarDecoration showPayDialog, isState=" + CommonAppConfig.getInstance().getIsState() + ", isTeenagerType=" + CommonAppConfig.getInstance().isTeenagerType());
        // Teenager mode stops the purchase here with a toast, before any network request.
        if (CommonAppConfig.getInstance().isTeenagerType()) {
            ToastUtil.show(WordUtil.getString(com.pelbelia.common.R.string.teenager_recharge_forbidden));
            return;
        }

        if (mSelectedBean == null) {
            return;
        }

        // 加载充值列表信息
        loadPayInfo();
    }

    /**
     * 加载充值信息
     */
    private void loadPayInfo() {
        // The first entry of info holds one JSON object with "paylist", "rules", "coin" and the
        // Ali and WeChat fields read below; on a non-zero code or an empty info array, no dialog
        // is shown.
        CommonHttpUtil.getBalance(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    // Kept in the mPayList field; the list of payment methods is replaced on every
                    // successful response.
                    mPayList = JSON.parseArray(obj.getString("paylist"), CoinPayBean.class);
                    List<CoinBean> list = JSON.parseArray(obj.getString("rules"), CoinBean.class);
                    
                    // 根据选中头像装饰的价格，找到对应的金币数量
                    if (mSelectedBean != null && list != null) {
                        String price = mSelectedBean.getPrice();
                        // Uses the same first-digit-run rule as updateCoinDisplay, so the target
                        // coin count equals the number shown on screen.
                        Pattern pattern = Pattern.compile("(\\d+)");
                        Matcher matcher = pattern.matcher(price);
                        String coinAmountStr = null;
                        if (matcher.find()) {
                            coinAmountStr = matcher.group(1);
                        }
                        
                        // If the price holds no digits, none of the pay setup below runs and no
                        // dialog appears.
                        if (!TextUtils.isEmpty(coinAmountStr)) {
                            int targetCoin = Integer.parseInt(coinAmountStr);
                            // 在充值列表中查找匹配的金币数量
                            mCoinBean = null;
                            for (CoinBean item : list) {
                                if (item != null && item.getCoin() != null) {
                                    try {
                                        // Rule entries whose coin value is not an integer are
                                        // skipped instead of ending the search.
                                        int currentCoin = Integer.parseInt(item.getCoin());
                                        // The first rule whose coin count equals the target wins,
                                        // and its money value is used as is.
                                        if (currentCoin == targetCoin) {
                                            mCoinBean = item;
                                            break;
                                        }
                                    } catch (NumberFormatException e) {
                                        // 忽略解析错误
                                    }
                                }
                            }
                            
                            // 如果没找到匹配的，创建一个基于目标金币数量的 CoinBean，并计算对应的人民币
                            if (mCoinBean == null) {
                                // With no exact rule, a bean is built from the target coin count,
                                // and its price is scaled from the first rule.
                                mCoinBean = new CoinBean();
                                mCoinBean.setCoin(String.valueOf(targetCoin));
                                mCoinBean.setPaypalCoin(String.valueOf(targetCoin)); // 使用相同值
                                
                                // 用列表第一项的比例计算人民币金额
                                if (list.size() > 0) {
                                    CoinBean ruleBean = list.get(0);
                                    if (ruleBean != null && ruleBean.getMoney() != null) {
                                        try {
                                            // Integer.parseInt throws NumberFormatException on a
                                            // null or non-numeric coin value, so the catch then
                                            // copies the first rule's money unscaled.
                                            int ruleCoin = Integer.parseInt(ruleBean.getCoin());
                                            double ruleMoney = Double.parseDouble(ruleBean.getMoney());
                                            // 按比例计算：ruleMoney / ruleCoin * targetCoin
                                            double calculatedMoney = ruleMoney / ruleCoin * targetCoin;
                                            mCoinBean.setMoney(String.format("%.2f", calculatedMoney));
                                        } catch (Exception e) {
                                            // 如果计算失败，使用默认值
                                            mCoinBean.setMoney(ruleBean.getMoney());
                                        }
                                    } else {
                                        // 如果列表中没有有效数据，设置一个默认值
                                        mCoinBean.setMoney("0.01");
                                    }
                                } else {
                                    // 如果列表为空，设置一个默认值
                                    mCoinBean.setMoney("0.01");
                                }
                            }

                            // The presenter is created once and reused on later purchases; service
                            // names, the callback URL and the pay callback are set only here,
                            // while balance, keys and app id are refreshed on every response.
                            if (mPayPresenter == null) {
                                mPayPresenter = new PayPresenter(AvatarDecorationActivity.this);
                                mPayPresenter.setServiceNameAli("Charge.getAliOrder");
                                mPayPresenter.setServiceNameWx("Charge.getWxOrder");
                                mPayPresenter.setAliCallbackUrl(HtmlConfig.ALI_PAY_COIN_URL);
                                mPayPresenter.setPayCallback(new PayCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Closes any loading dialog first, then asks the presenter
                                        // to confirm the payment result.
                                        hideLoadingQrCodeDialog();
                                        //  支付成功后检查结果
                                        if (mPayPresenter != null) {
                                            mPayPresenter.checkPayResult();
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        hideLoadingQrCodeDialog();
                                    }
                                });
                            }

                            // The balance is set only when "coin" is present; Long.parseLong
                            // throws on a non-numeric value.
                            String coinStr = obj.getString("coin");
                            if (!TextUtils.isEmpty(coinStr)) {
                                mPayPresenter.setBalanceValue(Long.parseLong(coinStr));
                            }
                            mPayPresenter.setAliPartner(obj.getString("aliapp_partner"));
                            mPayPresenter.setAliSellerId(obj.getString("aliapp_seller_id"));
                            mPayPresenter.setAliPrivateKey(obj.getString("aliapp_key_android"));
                            mPayPresenter.setWxAppID(obj.getString("wx_appid"));

                            // Called only after mCoinBean and the presenter are both set, which
                            // the guard in showPayDialogFragment relies on.
                            showPayDialogFragment();
                        }
                    }
                }
            }
        });
    }

    private PayPresenter mPayPresenter;
    private List<CoinPayBean> mPayList;
    private Dialog mLoadingDialog; // 加载对话框
    /**
     * Pending timeout posted on mBtnPurchase; null whenever no timeout is queued.
     */
    private Runnable mLoadingTimeoutRunnable; // 超时处理Runnable
    /**
     * Set in onPause and cleared in onResume, so onResume can tell a return from the background
     * from the first start.
     */
    private boolean mIsPaused = false; // 标记Activity是否已暂停
    /**
     * Replaced on each successful balance response, and read by showPayDialogFragment to fill the
     * dialog.
     */
    private CoinBean mCoinBean; // 支付对应的金币金额

    /**
     * 显示支付二维码对话框
     */
    private void showPayDialogFragment() {
        // Guards against being called before loadPayInfo has filled mCoinBean.
        if (mCoinBean == null) {
            return;
        }

        // 创建自定义对话框
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_qrcode, null);
        ImageView ivQrCode = dialogView.findViewById(R.id.iv_qrcode);
        TextView tvAmount = dialogView.findViewById(R.id.tv_amount);
        TextView tvCoin = dialogView.findViewById(R.id.tv_coin);

        // 设置金额和金币显示
        tvAmount.setText(mCoinBean.getMoney() + "元");
        tvCoin.setText(mCoinBean.getCoin() + "金币");

        // 设置本地二维码图片
        ivQrCode.setImageResource(R.drawable.pay_qrcode);

        // 创建对话框
        Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // 设置窗口宽度
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog is 80% of the screen width, for example 864 px on a 1080 px screen.
            params.width = (int) (ScreenDimenUtil.getInstance().getScreenWidth() * 0.8f);
            window.setAttributes(params);
        }

        // The dialog is not kept in a field; it closes only through cancel, a touch outside it, or
        // the activity ending.
        dialog.show();
    }

    private void initData() {
        // 创建假数据
        List<AvatarDecorationBean> dataList = new ArrayList<>();
        // names and prices are parallel arrays, read by the same index; the loop below reads
        // exactly ten entries, so each array needs at least ten.
        String[] names = {"怦然心动", "元宵出游", "双龙霸主", "中式婚礼", "银河战舰", 
                         "宫廷贵族", "比翼双飞", "虎虎生威", "年终盛典", "浪漫樱花"};
        String[] prices = {"10金币7天", "10金币7天", "10金币7天", "10金币7天", "10金币7天",
                          "10金币7天", "10金币7天", "10金币7天", "10金币7天", "10金币7天"};
        // Every entry shows the current user's own avatar, or null when no user bean is loaded.
        String defaultAvatar = CommonAppConfig.getInstance().getUserBean() != null 
                              ? CommonAppConfig.getInstance().getUserBean().getAvatar() 
                              : null;
        
        for (int i = 0; i < 10; i++) {
            AvatarDecorationBean bean = new AvatarDecorationBean();
            bean.setName(names[i]);
            bean.setPrice(prices[i]);
            bean.setAvatar(defaultAvatar);
            // Frame ids run from 1 to 10, in the same order as the names.
            bean.setFrameId(i + 1);
            dataList.add(bean);
        }
        
        // 使用AvatarDecorationAdapter的setList方法
        mAdapter.setList(dataList);
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingQrCodeDialog() {
        // 先隐藏已有的对话框
        hideLoadingQrCodeDialog();

        // 创建加载对话框
        mLoadingDialog = DialogUitl.loadingDialog(mContext, "正在加载支付二维码");
        // The null check guards the DialogUitl result before its listeners and flags are set.
        if (mLoadingDialog != null) {
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(true);
            // Cancelling through hideLoadingQrCodeDialog also removes the pending timeout, so it
            // cannot fire later.
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 用户手动取消，也要隐藏Loading
                    hideLoadingQrCodeDialog();
                }
            });
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }

        // 设置超时处理：如果30秒后二维码还没加载完成，隐藏Loading
        if (mBtnPurchase != null) {
            mLoadingTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    hideLoadingQrCodeDialog();
                }
            };
            // The timeout is posted on the button's view queue, so it runs on the main thread
            // after 30000 ms unless hideLoadingQrCodeDialog removes it first.
            mBtnPurchase.postDelayed(mLoadingTimeoutRunnable, 30000); // 30秒超时
        }
    }

    /**
     * 隐藏加载对话框
     */
    private void hideLoadingQrCodeDialog() {
        // 移除超时处理
        if (mLoadingTimeoutRunnable != null && mBtnPurchase != null) {
            mBtnPurchase.removeCallbacks(mLoadingTimeoutRunnable);
            // Clearing the field lets later calls skip the removal, and lets
            // showLoadingQrCodeDialog queue a fresh timeout.
            mLoadingTimeoutRunnable = null;
        }

        // 关闭加载对话框
        if (mLoadingDialog != null) {
            // Dismissing can throw once the window is gone, for example while the activity is
            // ending, so the exception is ignored.
            try {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                // 忽略关闭对话框时的异常
            }
            // Cleared even when dismiss failed, so the next call treats the dialog as closed.
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从暂停状态恢复时，延迟检查Loading是否仍在显示
        if (mIsPaused) {
            // 延迟500ms再检查
            if (mBtnPurchase != null) {
                // Runs 500 ms after a resume that followed a pause, and closes a loading dialog
                // that is still showing at that time.
                Runnable hideLoadingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            // 如果Loading还在显示，隐藏Loading
                            hideLoadingQrCodeDialog();
                        }
                    }
                };
                mBtnPurchase.postDelayed(hideLoadingRunnable, 500);
            }
        }
        mIsPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 标记已暂停
        mIsPaused = true;
    }

    @Override
    public void onBackPressed() {
        // 如果二维码加载对话框还在显示，隐藏它而不是直接退出Activity
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // A back press first closes a showing loading dialog, and only a later back press
            // leaves the screen.
            hideLoadingQrCodeDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // 隐藏加载对话框
        hideLoadingQrCodeDialog();

        // hideLoadingQrCodeDialog above has already set the field to null, so this branch does not
        // run after it.
        if (mLoadingDialog != null) {
            mLoadingDialog = null;
        }
        // Drops the presenter reference, so a later loadPayInfo would build a new one.
        if (mPayPresenter != null) {
            mPayPresenter = null;
        }
        super.onDestroy();
    }

    /**
     * Display data for one grid entry; price is free text whose first digit run is used as the
     * coin cost.
     */
    public static class AvatarDecorationBean {
        private String name;
        private String price;
        private String avatar;
        private int frameId; // 头像框id的标识
        
        public String getName() {
            return name;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public String getPrice() {
            return price;
        }
        
        public void setPrice(String price) {
            this.price = price;
        }
        
        public String getAvatar() {
            return avatar;
        }
        
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
        
        public int getFrameId() {
            return frameId;
        }
        
        public void setFrameId(int frameId) {
            this.frameId = frameId;
        }
    }
}
