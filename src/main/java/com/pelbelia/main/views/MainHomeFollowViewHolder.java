/*
 * Shows the user's follow list as a two-column grid that CommonRefreshView fills page by page from
 * MainHttpUtil.getFollow. Tapping an item opens that user's home page. The chat button runs a
 * chain: a teenager-mode check, a runtime permission request, the anchor's disturb and
 * availability checks, an optional popup to pick video or voice, and finally CheckChatPresenter.
 * The anchor from onChatClick is kept in mChatLiveBean, and chatAudToAncStart reads it from there.
 * release cancels the request and frees the popup, the presenter and the permission helper.
 */
package com.pelbelia.main.views;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ProcessResultUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.im.presenter.CheckChatPresenter;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.adapter.MainHomeFollowAdapter;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.one.bean.ChatLiveBean;

import java.util.Arrays;
import java.util.List;

/**
 * 主页 - 关注 - 全部
 */

public class MainHomeFollowViewHolder extends AbsMainHomeChildViewHolder implements OnItemClickListener<ChatLiveBean>, MainHomeFollowAdapter.ActionListener {

    private ViewGroup mRoot;
    private CommonRefreshView mRefreshView;
    private MainHomeFollowAdapter mAdapter;
    private ProcessResultUtil mProcessResultUtil;
    private PopupWindow mPopupWindow;
    /**
     * Inflated once on the first two-option call and reused by later popups, so the click listener
     * is attached only once.
     */
    private View mChooseCallTypeView;
    /**
     * The anchor from the latest onChatClick; popup buttons call chatAudToAncStart, which acts on
     * this bean, not on a parameter.
     */
    private ChatLiveBean mChatLiveBean;
    /**
     * Created lazily by chatAudToAncStart and cancelled and cleared in release.
     */
    private CheckChatPresenter mCheckChatPresenter;

    public MainHomeFollowViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.view_main_home_follow;
    }

    @Override
    public void init() {
        mRoot= findViewById(R.id.root);
        // The context must be a MainActivity, otherwise this cast throws ClassCastException when
        // init runs.
        mProcessResultUtil = new ProcessResultUtil((MainActivity) mContext);
        mRefreshView = findViewById(R.id.refreshView);
        // Shown instead of the grid when the follow list comes back empty.
        mRefreshView.setEmptyLayoutId(R.layout.view_no_data_live_follow);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        mRefreshView.setLayoutManager(gridLayoutManager);
        ItemDecoration itemDecoration =new ItemDecoration(mContext, 0, 10, 0);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.setItemDecoration(itemDecoration);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<ChatLiveBean>() {
            @Override
            public RefreshAdapter<ChatLiveBean> getAdapter() {
                // The adapter is built once, on the first request, and this holder is registered
                // as both its item-click listener and its chat-action listener.
                if (mAdapter == null) {
                    mAdapter = new MainHomeFollowAdapter(mContext);
                    mAdapter.setOnItemClickListener(MainHomeFollowViewHolder.this);
                    mAdapter.setActionListener(MainHomeFollowViewHolder.this);
                }
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getFollow(p, callback);
            }

            @Override
            public List<ChatLiveBean> processData(String[] info) {
                // Each info element is one JSON object, and Arrays.toString wraps the elements
                // into JSON array text: {"{a}","{b}"} becomes "[{a}, {b}]", which is parsed into
                // two beans; an empty array gives "[]" and an empty list.
                return JSON.parseArray(Arrays.toString(info), ChatLiveBean.class);
            }

            @Override
            public void onRefreshSuccess(List<ChatLiveBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<ChatLiveBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    @Override
    public void loadData() {
        // Loading starts only when isFirstLoadData reports true, so later calls leave the shown
        // list as it is.
        if (isFirstLoadData()) {
            if (mRefreshView != null) {
                mRefreshView.initData();
            }
        }
    }

    /**
     * 点击item跳转至用户主页
     */
    @Override
    public void onItemClick(ChatLiveBean bean, int position) {
        forwardUserHome(bean.getId());
    }

    @Override
    public void release() {
        // Cancels any pending follow-list request by its tag so its callback does not arrive after
        // release.
        MainHttpUtil.cancel("getFollow");
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Cleared so the next two-option call builds a fresh PopupWindow around the reused view.
        mPopupWindow = null;
        if (mCheckChatPresenter != null) {
            mCheckChatPresenter.cancel();
        }
        mCheckChatPresenter = null;
        if (mProcessResultUtil != null) {
            mProcessResultUtil.release();
        }
        mProcessResultUtil = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the same cleanup happens whether release is called
        // directly or through destruction.
        release();
    }


    @Override
    public void onChatClick(ChatLiveBean chatLiveBean) {
        mChatLiveBean = chatLiveBean;
        // The anchor is already stored in mChatLiveBean, but in this state no permission prompt
        // appears and no call starts.
        if(CommonAppConfig.getInstance().getIsState()==1){//未成年
            ToastUtil.show(R.string.teenager_live_tip);
            return;
        }
        checkPermissions(chatLiveBean);
    }

    private void checkPermissions(final ChatLiveBean chatLiveBean){
        // The callback continues to chatClick only when the result is true; on denial nothing
        // happens and no message is shown.
        mProcessResultUtil.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission
                .RECORD_AUDIO}, new CommonCallback<Boolean>() {
            @Override
            public void callback(Boolean result) {
                if(result){
                    //权限申请成功
                    chatClick(chatLiveBean);
                }
            }
        });
    }

    private void chatClick(ChatLiveBean chatLiveBean) {
        if (chatLiveBean == null) {
            return;
        }
        // An anchor with disturb set to 1 gets only a toast, whatever the video and voice settings
        // are.
        if (chatLiveBean.getOpenDisturb() == 1) {
            ToastUtil.show(R.string.user_home_disturb);
            return;
        }
        boolean openVideo = chatLiveBean.isOpenVideo();
        boolean openVoice = chatLiveBean.isOpenVoice();
        // Only when both call kinds are open does the user choose; with one open the call starts
        // directly, with type 1 for video and type 2 for voice.
        if (openVideo && openVoice) {
            String coinName = CommonAppConfig.getInstance().getCoinName();
            chooseCallType(StringUtil.contact(chatLiveBean.getPriceVideo(), coinName),
                    StringUtil.contact(chatLiveBean.getPriceVoice(), coinName));
        } else if (openVideo) {
            chatAudToAncStart(1);
        } else if (openVoice) {
            chatAudToAncStart(2);
        } else {
            ToastUtil.show(R.string.user_home_close_all);
        }
    }

    /**
     * Receives both price strings already combined with the coin name, writes them into the two
     * labels, and shows the popup at the bottom of the root view.
     */
    private void chooseCallType(String videoPrice, String voicePrice) {
        // The view and its listener are built once and reused by every later popup; the price
        // texts are set for each anchor.
        if (mChooseCallTypeView == null) {
            mChooseCallTypeView = LayoutInflater.from(mContext).inflate(R.layout.view_user_home_choose_call, null, false);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button matches neither id, so it only dismisses the popup.
                    int id = v.getId();
                    if (id == R.id.btn_video) {
                        chatAudToAncStart(1);
                    } else if (id == R.id.btn_voice) {
                        chatAudToAncStart(2);
                    }
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
            };
            mChooseCallTypeView.findViewById(R.id.btn_video).setOnClickListener(listener);
            mChooseCallTypeView.findViewById(R.id.btn_voice).setOnClickListener(listener);
            mChooseCallTypeView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        }
        TextView priceVideo = mChooseCallTypeView.findViewById(R.id.price_video);
        TextView priceVoice = mChooseCallTypeView.findViewById(R.id.price_voice);
        priceVideo.setText(String.format(WordUtil.getString(R.string.user_home_price_video), videoPrice));
        priceVoice.setText(String.format(WordUtil.getString(R.string.user_home_price_voice), voicePrice));
        // A view can have only one parent, and the previous popup's container may still hold it,
        // so it is detached before being handed to the new window.
        ViewParent parent = mChooseCallTypeView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mChooseCallTypeView);
        }
        // A focusable window, plus a background drawable and outside touch, lets a tap outside or
        // the back key dismiss the popup.
        mPopupWindow = new PopupWindow(mChooseCallTypeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.bottomToTopAnim);
        mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0);
    }

    private void chatAudToAncStart(int type) {
        // Nothing happens if no anchor has been recorded yet.
        if (mChatLiveBean == null) {
            return;
        }
        if (mCheckChatPresenter == null) {
            mCheckChatPresenter = new CheckChatPresenter(mContext);
        }
        mCheckChatPresenter.chatAudToAncStart(mChatLiveBean.getId(),type,mChatLiveBean);
    }

    public void onDashanChanged(String uid) {
        // Does nothing before the first getAdapter call has built the adapter.
        if (mAdapter != null) {
            mAdapter.onDashanChanged(uid, 0);
        }
    }


}
