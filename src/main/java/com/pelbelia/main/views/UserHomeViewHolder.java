/*
 * Builds a user profile screen. It shows a header with name, ID, counts, prices and avatar, a
 * header media holder, a voice intro player, and a tabbed pager whose page holders are created the
 * first time each page is shown. init looks up views, wires listeners and registers with EventBus.
 * loadData fills the views from mUserBean and from the JSON object held by the hosting
 * UserHomeNewActivity. App bar collapse fades in a top title and pauses or resumes the header
 * video, EventBus handlers mirror follow changes and keep voice and video playback apart, and
 * onDestroy unregisters and releases.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.bean.LevelBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.custom.ScaleTransitionPagerTitleView;
import com.pelbelia.common.event.FollowEvent;
import com.pelbelia.common.event.HomeHeadClickEvent;
import com.pelbelia.common.event.VideoEvent;
import com.pelbelia.common.event.VoiceEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.CommonIconUtil;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.dynamic.custorm.VoicePlayView2;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.im.utils.VoiceMediaPlayerUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.main.dialog.ShowHomeDialogFragment;
import com.pelbelia.one.views.AbsUserHomeViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页
 */

public class UserHomeViewHolder extends AbsMainViewHolder implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Sizes the holder array, the container list and the pager's offscreen limit; the tab
     * indicator takes its title count from its own titles array, not from this constant.
     */
    private static final int PAGE_COUNT = 4;
    /**
     * Uid of the profile owner; it is compared with the logged-in uid from CommonAppConfig to tell
     * the own profile from others. init calls equals on it directly, so it must be non-null by
     * then.
     */
    private String mToUid;
    /**
     * May be null; loadData, the follow handlers and clickSendMessage all skip their bean work in
     * that case.
     */
    private UserBean mUserBean;
    private TextView mName;
    private RoundedImageView mAvatar;
    private TextView mID;
    private ImageView mSex;
    private ImageView mLevelAnchor;
    private ImageView mOnLine;
    private TextView mTitleView;
    private TextView mFans;
    private ImageView mBtnFollow;
    private TextView mCity;
    private MagicIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * Indexed by page position; a slot stays null until loadPageData first builds the holder for
     * that page.
     */
    private AbsUserHomeViewHolder[] mViewHolders;
    /**
     * One empty FrameLayout per page, handed to ViewPagerAdapter in init; page holders later
     * attach themselves into these containers.
     */
    private List<FrameLayout> mViewList;
    private View mTopTitle;
    /**
     * Last collapse fraction, 0 to 1, applied as alpha to mTopTitle; onOffsetChanged compares
     * against it to skip repeated setAlpha calls and to detect the fully expanded or fully
     * collapsed state.
     */
    private float mRate;
    private View mVip;
    /**
     * Loaded once in init; setFollow swaps between the two.
     */
    private Drawable mFollowDrawable;
    private Drawable mUnFollowDrawable;
    private TextView mVideoPrice;
    private TextView mVoicePrice;
    private View mBottom;
    private ImageView mBtnChat;
    private ImageView mBtnGift;
    /**
     * Typed references to the same holders that are stored in mViewHolders, assigned when
     * loadPageData creates each one.
     */
    private UserHomeDetailViewHolder mDetailViewHolder;
    private UserHomeVideoViewHolder mVideoViewHolder;
    private UserHomeAlbumViewHolder mAlumbViewHolder;
    private UserDynamicViewHolder mDynamicViewHolder;
    private View mBtnLive;
    /**
     * Header media holder, created once in init and set to null in release so later event handlers
     * skip it.
     */
    private UserHomeFirstViewHolder homeFirstViewHolder;
    private AppBarLayout mAppBarLayout;
    private FrameLayout mUserHead;
    /**
     * isPlay and isStop latch the last action, so the header video is paused once on reaching full
     * collapse and resumed once on full expansion instead of on every offset callback.
     */
    private boolean isPlay;
    private boolean isStop;

    private VoicePlayView2 mVoicePlayView;//语音播放
    /**
     * Created lazily in loadData only when the profile has voice audio, then shared with
     * mVoicePlayView.
     */
    private VoiceMediaPlayerUtil mVoiceMediaPlayerUtil;
    private ImageView mBtnMore;
    private TextView mBtnProfile;

    public UserHomeViewHolder(Context context, ViewGroup parentView, String toUid, UserBean userBean) {
        super(context, parentView, toUid, userBean);
    }

    @Override
    protected void processArguments(Object... args) {
        super.processArguments(args);
        // processArguments expects the arguments in constructor order, the uid string first and
        // then the bean; another order fails the casts.
        mToUid = (String) args[0];
        mUserBean = (UserBean) args[1];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home;
    }

    @Override
    public void init() {
        setStatusHeight();
        // Both follow images are preloaded so setFollow only swaps drawables.
        mUnFollowDrawable = ContextCompat.getDrawable(mContext, R.mipmap.o_user_btn_follow_2_0);
        mFollowDrawable = ContextCompat.getDrawable(mContext, R.mipmap.o_user_btn_follow_2_1);
        mBtnFollow = findViewById(R.id.btn_follow);
        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mID = findViewById(R.id.my_id);
        mFans = findViewById(R.id.tv_fans);
        // The send-message button may be absent from the layout, hence the null check; on the own
        // profile it is hidden.
        TextView btnSendMessage = findViewById(R.id.btn_send_message);
        if (btnSendMessage != null) {
            btnSendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSendMessage();
                }
            });
            // 判断是不是自己
            if (mToUid.equals(CommonAppConfig.getInstance().getUid())) {
                // 如果是，则不显示发信息按钮，不做任何处理
                btnSendMessage.setVisibility(View.GONE);
            }
        }

        // Header follow button; a tap goes through clickFollow. It is hidden here for the own
        // profile, and updateFollowHeadButton applies the same rule again whenever follow state
        // changes.
        ImageView btnFollowHead = findViewById(R.id.btn_follow_head);
        if (btnFollowHead != null) {
            btnFollowHead.setOnClickListener(v -> clickFollow());

            if (mToUid.equals(CommonAppConfig.getInstance().getUid())) {
                btnFollowHead.setVisibility(View.GONE);
            }
        }

        mCity = findViewById(R.id.city);
        mSex = findViewById(R.id.sex);
        mLevelAnchor = findViewById(R.id.level_anchor);
        mVip = findViewById(R.id.vip);
        mVideoPrice = findViewById(R.id.price_video);
        mVoicePrice = findViewById(R.id.price_voice);
        mOnLine = findViewById(R.id.on_line);
        mBtnChat = findViewById(R.id.btn_chat);
        mBtnGift = findViewById(R.id.btn_gift);

        mAppBarLayout = findViewById(R.id.appBarLayout);
        // Makes onOffsetChanged receive every app bar scroll offset.
        mAppBarLayout.addOnOffsetChangedListener(this);

        mViewPager = findViewById(R.id.viewPager);
        mUserHead = findViewById(R.id.fl_head);
        mTitleView = findViewById(R.id.titleView);
        mTopTitle = findViewById(R.id.fl_top);

        //语音
        mVoicePlayView = findViewById(R.id.voice_view);
        // 右上角的更多按钮
        mBtnMore = findViewById(R.id.btn_more);
        // 个人中心的编辑按钮
        mBtnProfile = findViewById(R.id.btn_profile);
        mBottom = findViewById(R.id.view_bottom);
        mBtnLive = findViewById(R.id.btn_live);

        // 不显示底栏
        mBottom.setVisibility(View.GONE);

        // 判断是不是自己
        if (mToUid.equals(CommonAppConfig.getInstance().getUid())) {
            // 如果是，则显示编辑按钮
            mBtnProfile.setVisibility(View.VISIBLE);
            // 隐藏更多按钮，不做任何处理
            mBtnMore.setVisibility(View.GONE);

            adjustViewPagerBottomMargin(false);
        } else {
            // On another user's profile, an app state of 1 hides the gift and chat buttons.
            if (CommonAppConfig.getInstance().getIsState() == 1) {
                mBtnGift.setVisibility(View.GONE);
                mBtnChat.setVisibility(View.GONE);
            }
            mBtnProfile.setVisibility(View.GONE);
            mBtnMore.setVisibility(View.VISIBLE);
            adjustViewPagerBottomMargin(false);
        }

        // Posted so that it runs after layout; before that getHeight returns 0, which the check
        // below skips. It gives the app bar child a minimum height equal to the top title bar.
        mTopTitle.post(new Runnable() {
            @Override
            public void run() {
                if (mTopTitle != null) {
                    int height = mTopTitle.getHeight();
                    if (height > 0) {
                        View appBarChildView = findViewById(R.id.app_bar_child_view);
                        if (appBarChildView != null) {
                            appBarChildView.setMinimumHeight(height);
                        }
                    }
                }
            }
        });

        // The guard keeps a second header holder from being created if init runs again; the holder
        // attaches itself to mUserHead and starts loading at once.
        if (homeFirstViewHolder == null) {
            homeFirstViewHolder = new UserHomeFirstViewHolder(mContext, mUserHead, mToUid);
            homeFirstViewHolder.addToParent();
            homeFirstViewHolder.subscribeActivityLifeCycle();
            homeFirstViewHolder.loadData();
        }

        // A limit of PAGE_COUNT - 1, which is 3, keeps all four page containers attached, so
        // created holders are not torn down on swipes.
        mViewPager.setOffscreenPageLimit(PAGE_COUNT - 1);
        mViewHolders = new AbsUserHomeViewHolder[PAGE_COUNT];
        mViewList = new ArrayList<>();
        // The containers start empty; their content is added lazily by loadPageData.
        for (int i = 0; i < PAGE_COUNT; i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(frameLayout);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        // Only onPageSelected matters: it builds or reloads the selected page. The initially shown
        // page gets no selection callback, so loadData loads the current item itself.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                loadPageData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIndicator = findViewById(R.id.indicator);
        // Two tab labels; the navigator adapter reports titles.length, so the indicator shows two
        // tabs.
        String[] titles = {WordUtil.getString(R.string.user_detail), WordUtil.getString(R.string.video)};
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Each title switches the pager to its own index when tapped, and scales and
                // recolours between gray and white as it is selected.
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setNormalColor(ContextCompat.getColor(mContext, R.color.gray1));
                titleView.setSelectedColor(Color.WHITE);
                titleView.setText(titles[index]);
                titleView.setTextSize(17);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed 32dp by 6dp rounded purple line, lifted 6dp so that it sits closer to
                // the titles.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DpUtil.dp2px(32));
                indicator.setLineHeight(DpUtil.dp2px(6));
                indicator.setRoundRadius(DpUtil.dp2px(8));
                indicator.setTranslationY(DpUtil.dp2px(-6));
                indicator.setColors(ContextCompat.getColor(mContext, R.color.purple));
                return indicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // A ColorDrawable with no colour is transparent, so this divider only adds 35dp of spacing
        // between the tab titles.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DpUtil.dp2px(35);
            }
        });

        // Ties the indicator to the pager so that swipes move the indicator line.
        ViewPagerHelper.bind(mIndicator, mViewPager);

        // EventBus throws if an object registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 显示某一页的数据
     */
    private void loadPageData(int pagePosition) {
        // Returns quietly when called before init has created the holder array.
        if (mViewHolders == null) {
            return;
        }
        // A page holder is built the first time its page is shown and reused afterwards; loadData
        // runs on every call, so revisiting a page reloads it.
        AbsUserHomeViewHolder vh = mViewHolders[pagePosition];
        if (vh == null) {
            if (mViewList == null || pagePosition >= mViewList.size()) {
                return;
            }
            FrameLayout frameLayout = mViewList.get(pagePosition);
            if (frameLayout == null) {
                return;
            }
            // Position to holder mapping: 0 detail, 1 video, 2 album, 3 dynamic. The dynamic
            // holder also gets two dp sizes, 106 and 50, converted to pixels.
            if (pagePosition == 0) {
                vh = mDetailViewHolder = new UserHomeDetailViewHolder(mContext, frameLayout, mToUid);
            } else if (pagePosition == 1) {
                vh = mVideoViewHolder = new UserHomeVideoViewHolder(mContext, frameLayout, mToUid);
            } else if (pagePosition == 2) {
                vh = mAlumbViewHolder = new UserHomeAlbumViewHolder(mContext, frameLayout, mToUid);
            } else if (pagePosition == 3) {
                vh = mDynamicViewHolder = new UserDynamicViewHolder(mContext, frameLayout, mToUid, DpUtil.dp2px(106), DpUtil.dp2px(50));
            }
            // Positions outside 0 to 3 create nothing and return.
            if (vh == null) {
                return;
            }
            // Stored before attaching, so later calls for this page take the reuse path.
            mViewHolders[pagePosition] = vh;
            vh.addToParent();
            vh.subscribeActivityLifeCycle();
        }
        vh.loadData();
    }

    /**
     * Requires the host context to be UserHomeNewActivity, since it is cast directly. A null user
     * JSON returns before any header or page data is shown.
     */
    @Override
    public void loadData() {
        // 获取租音
        JSONObject userObj = ((UserHomeNewActivity) mContext).getUserObj();
        if (userObj == null) return;

        // When audio is non-empty, audio_length must hold a decimal integer, because
        // Integer.parseInt throws otherwise.
        String audioLength = userObj.getString("audio_length");
        String audio = userObj.getString("audio");
        if (!TextUtils.isEmpty(audio) && mVoicePlayView != null) {
            mVoicePlayView.setVisibility(View.VISIBLE);
            if (mVoiceMediaPlayerUtil == null) {
                mVoiceMediaPlayerUtil = new VoiceMediaPlayerUtil(mContext);
            }
            mVoicePlayView.setVoiceMediaPlayerUtil(mVoiceMediaPlayerUtil);
            mVoicePlayView.setVoiceInfo(Integer.parseInt(audioLength), audio);
        }

        // An empty uid stops here, after the voice setup but before page and header data.
        if (TextUtils.isEmpty(mToUid)) {
            return;
        }
        if (mViewPager != null) {
            // On the first call this loads page 0, because the pager's first page never fires
            // onPageSelected.
            loadPageData(mViewPager.getCurrentItem());
        }
        if (mUserBean != null) {
            if (mName != null) {
                mName.setText(mUserBean.getUserNiceName());
            }
            if (mTitleView != null) {
                mTitleView.setText(mUserBean.getUserNiceName());
            }
            if (mID != null) {
                mID.setText(StringUtil.contact("ID：", mUserBean.getId()));
            }
            if (mFans != null) {
                // The count goes through %d, so for example 12 fans becomes "12 粉丝"; follows below
                // use the same pattern.
                mFans.setText(String.format("%d 粉丝", mUserBean.getFans()));
            }

            TextView tvFollows = findViewById(R.id.tv_follows);
            if (tvFollows != null) {
                tvFollows.setText(String.format("%d 关注", mUserBean.getFollows()));
            }

            CommonAppConfig appConfig = CommonAppConfig.getInstance();
            String coin = appConfig.getCoinName();
            // A value of 1 means the call type is enabled. With only voice enabled the chat button
            // shows the voice icon, with only video enabled it shows the video icon, and with both
            // or neither it keeps the layout's image.
            boolean videoChecked = mUserBean.getIsvideo() == 1;
            boolean voiceChecked = mUserBean.getIsvoice() == 1;
            if (mBtnChat != null) {
                if (!videoChecked && voiceChecked) {
                    mBtnChat.setImageResource(R.mipmap.o_user_btn_chat_voice);
                } else if (!voiceChecked && videoChecked) {
                    mBtnChat.setImageResource(R.mipmap.o_user_btn_chat_video);
                }
            }
            if (mVideoPrice != null) {
                // The price and the coin name are joined and passed into the localized format
                // string; with video disabled a closed-price text is shown instead.
                if (videoChecked) {
                    mVideoPrice.setText(String.format(WordUtil.getString(R.string.user_home_video_price)
                            , StringUtil.contact(mUserBean.getVideoPrice(), coin)));
                } else {
                    mVideoPrice.setText(R.string.user_home_price_close_video);
                }
            }
            if (mVoicePrice != null) {
                if (voiceChecked) {
                    mVoicePrice.setText(String.format(WordUtil.getString(R.string.user_home_voice_price)
                            , StringUtil.contact(mUserBean.getVoicePrice(), coin)));
                } else {
                    mVoicePrice.setText(R.string.user_home_price_close_voice);
                }
            }
            if (mCity != null) {
                mCity.setText(mUserBean.getCity());
            }
            ImgLoader.display(mContext, mUserBean.getAvatar(), mAvatar);
            if (mSex != null) {
                mSex.setImageResource(CommonIconUtil.getSexIcon(mUserBean.getSex()));
            }
            if (mLevelAnchor != null) {
                // The anchor level is looked up in the app config; when no LevelBean matches, the
                // icon is left unchanged.
                LevelBean levelBean = appConfig.getAnchorLevel(mUserBean.getLevelAnchor());
                if (levelBean != null) {
                    ImgLoader.display(mContext, levelBean.getThumb(), mLevelAnchor);
                }
            }
            if (mVip != null) {
                if (mUserBean.getIsvip() == 1) {
                    // Visibility is only changed when it differs, both here and for the live
                    // button below.
                    if (mVip.getVisibility() != View.VISIBLE) {
                        mVip.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mVip.getVisibility() != View.GONE) {
                        mVip.setVisibility(View.GONE);
                    }
                }
            }
            if (mOnLine != null) {
                mOnLine.setImageResource(CommonIconUtil.getOnLineIcon2(mUserBean.getOnLineStatus()));
            }
            // attent2 equal to 1 means the viewer follows this user. setFollow already updates the
            // header button, so the next call repeats it with the same value.
            setFollow(mUserBean.getAttent2() == 1);

            updateFollowHeadButton(mUserBean.getAttent2() == 1);
        }

        if (mBtnLive != null) {
            // islive comes from the activity's JSON, not from the bean; any value other than 1
            // hides the button with INVISIBLE, which keeps its layout space.
            int islive = userObj.getIntValue("islive");

            if (islive == 1) {
                if (mBtnLive.getVisibility() != View.VISIBLE) {
                    mBtnLive.setVisibility(View.VISIBLE);
                }
            } else {
                if (mBtnLive.getVisibility() == View.VISIBLE) {
                    mBtnLive.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Only replaces the field; views already set up reflect the new uid after the next loadData.
     */
    public void setToUid(String toUid) {
        this.mToUid = toUid;
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first so that no event reaches views while release tears them down;
        // super.onDestroy runs last.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        release();
        super.onDestroy();
    }

    @Override
    public void release() {
        // Detaches the header holder and releases the voice view; clearing homeFirstViewHolder
        // makes the event handlers' null checks skip it afterwards.
        if (homeFirstViewHolder != null) {
            homeFirstViewHolder.removeFromParent();
        }
        mVoicePlayView.release();
        homeFirstViewHolder = null;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when expanded to minus the total scroll range when collapsed.
        // Doubling and capping makes the title fully opaque at half collapse: with a range of 400,
        // an offset of -100 gives alpha 0.5 and an offset of -200 or below gives 1.
        float rate = (float) (-verticalOffset) / appBarLayout.getTotalScrollRange();
        rate = rate * 2;
        if (rate >= 1) {
            rate = 1;
        }
        if (mRate != rate) {
            mRate = rate;
            mTopTitle.setAlpha(rate);
        }
        // On full collapse the header video is paused once. On return to full expansion it resumes
        // only when the header shows item 0, and any playing voice intro is paused.
        if (mRate == 1 && !isStop) {
            if (homeFirstViewHolder != null) {
                homeFirstViewHolder.setVideoPause(true);
            }
            isPlay = false;
            isStop = true;
        } else if (mRate == 0.0 && !isPlay) {
            if (homeFirstViewHolder != null
                    && homeFirstViewHolder.mCurrentPos == 0) {
                homeFirstViewHolder.setVideoPause(false);
                if (mVoicePlayView != null && mVoicePlayView.isPlaying()) {
                    mVoicePlayView.pause();
                }
            }
            isPlay = true;
            isStop = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent e) {
        // Follow changes made elsewhere to this profile's user are mirrored here. Both attention
        // fields on the bean are kept in step.
        if (!mToUid.equals(e.getToUid())) {
            return;
        }
        setFollow(e.getIsAttention() == 1);
        if (mUserBean != null) {
            mUserBean.setAttent(e.getIsAttention());
            mUserBean.setAttent2(e.getIsAttention());
        }

    }

    /**
     * A header tap opens the media dialog. isShowDialog stops a second dialog from stacking while
     * one is open, and the header video is paused first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeHeadClickEvent(HomeHeadClickEvent event) {

        if (!isShowDialog) {


            if (homeFirstViewHolder != null) {
                homeFirstViewHolder.setVideoPause(true);
            }

            ShowHomeDialogFragment dialogFragment = new ShowHomeDialogFragment();
            dialogFragment.setOnDialogDismissListener(new ShowHomeDialogFragment.IOnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    if (homeFirstViewHolder != null) {
                        // On dismiss the header video resumes only when it is on item 0 and stays
                        // paused otherwise; it is then unmuted, and any playing voice intro is
                        // paused.
                        homeFirstViewHolder.setVideoPause((homeFirstViewHolder.mCurrentPos != 0));
                    }
                    isShowDialog = false;
                    if (homeFirstViewHolder != null) {
                        homeFirstViewHolder.setVideoMute(false);
                        if (mVoicePlayView != null && mVoicePlayView.isPlaying()) {
                            mVoicePlayView.pause();
                        }
                    }
                }
            });
            Bundle bundle = new Bundle();
            bundle.putString("toUid", mToUid);
            if (homeFirstViewHolder != null) {
                // The dialog receives the profile uid and, when the header holder exists, its
                // current position.
                bundle.putInt("position", homeFirstViewHolder.mCurrentPos);
            }
            dialogFragment.setArguments(bundle);
            // Requires the host context to be an AbsActivity, since it needs its fragment manager.
            dialogFragment.show(((AbsActivity) mContext).getSupportFragmentManager(), "ShowHomeDialogFragment");
            isShowDialog = true;
        }
    }

    /**
     * Set true right after the dialog is shown and false in its dismiss listener.
     */
    private boolean isShowDialog;

    /**
     * Voice playback mutes the header video while it plays and unmutes it when it stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceEvent(VoiceEvent event) {
        if (event.isPlaying()) {
            if (homeFirstViewHolder != null) {
                homeFirstViewHolder.setVideoMute(true);
            }
        } else {
            if (homeFirstViewHolder != null) {
                homeFirstViewHolder.setVideoMute(false);
            }
        }
    }


    /**
     * When a video starts while the voice intro is playing, the voice is paused and the header
     * video is unmuted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        if (event.isPlaying()) {
            if (mVoicePlayView != null && mVoicePlayView.isPlaying()) {
                //音聊播放
                mVoicePlayView.pause();

                homeFirstViewHolder.setVideoMute(false);
            }
        }
    }

    /**
     * Updates both follow controls: the main button's drawable and the header button's look.
     */
    public void setFollow(boolean follow) {
        if (mBtnFollow != null) {
            mBtnFollow.setImageDrawable(follow ? mFollowDrawable : mUnFollowDrawable);
        }

        updateFollowHeadButton(follow);
    }

    /**
     * 更新关注按钮图标
     */
    private void updateFollowHeadButton(boolean isFollowd) {
        // The header button is looked up on every call rather than cached.
        ImageView btnFollowHead = findViewById(R.id.btn_follow_head);
        if (btnFollowHead == null) return;

        // On the own profile the header button stays hidden whatever the follow state.
        if (mToUid != null && mToUid.equals(CommonAppConfig.getInstance().getUid())) {
            btnFollowHead.setVisibility(View.GONE);
            return;
        } else {
            btnFollowHead.setVisibility(View.VISIBLE);

            if (isFollowd) {
                btnFollowHead.setImageResource(R.mipmap.icon_video_follow_2_1);
                btnFollowHead.setBackground(null);
                btnFollowHead.setPadding(0, 0, 0, 0);
            } else {
                btnFollowHead.setImageResource(R.mipmap.jiahao);
                btnFollowHead.setBackgroundResource(R.drawable.bg_follow_button_circle);
                // The padding of 5 is in raw pixels, not dp.
                btnFollowHead.setPadding(5, 5, 5, 5);
            }
        }
    }

    /**
     * 设置关注
     */
    private void clickFollow() {
        // The UI is not updated optimistically; it changes only when the server callback returns
        // the new attention value, with 1 meaning followed.
        if (TextUtils.isEmpty(mToUid)) {
            return;
        }
        // The returned value is written to both attention fields on the bean, as in onFollowEvent,
        // so the later reads in loadData and clickSendMessage agree.
        CommonHttpUtil.setAttention(mToUid, new CommonCallback<Integer>() {
            @Override
            public void callback(Integer isAttention) {
                if (mUserBean != null) {
                    mUserBean.setAttent(isAttention);
                    mUserBean.setAttent2(isAttention);
                }
                boolean follow = isAttention == 1;
                setFollow(follow);
            }
        });
    }

    /**
     * 发起私信聊天
     */
    private void clickSendMessage() {
        if (mUserBean == null) {
            return;
        }

        // Opens the chat with the bean's follow and block flags, and with auth equal to 1 as the
        // verified flag.
        ChatRoomActivity.forward(mContext, mUserBean, mUserBean.isFollowing(), mUserBean.isBlacking(), mUserBean.getAuth() == 1, true);
    }

    /**
     * 调整主要的ViewPager和对应控件的bottom外边距，从而防止被底部栏给遮挡
     */
    private void adjustViewPagerBottomMargin(boolean show) {
        // Returns before the pager has been looked up. show true sets a 50dp bottom margin and
        // false sets 0.
        if (mViewPager == null) {
            return;
        }
        ViewGroup.LayoutParams lytParams = mViewPager.getLayoutParams();

        // CoordinatorLayout.LayoutParams extends MarginLayoutParams, so both branches apply the
        // same rule; layout params are reapplied only when the margin actually changes, which
        // avoids a needless relayout.
        if (lytParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams marginLytParams = (CoordinatorLayout.LayoutParams) lytParams;
            int margin = show ? DpUtil.dp2px(50) : 0;

            if (marginLytParams.bottomMargin != margin) {
                marginLytParams.bottomMargin = margin;
                mViewPager.setLayoutParams(marginLytParams);
            }
        } else if (lytParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLytParams = (ViewGroup.MarginLayoutParams) lytParams;
            int margin = show ? DpUtil.dp2px(50) : 0;

            if (marginLytParams.bottomMargin != margin) {
                marginLytParams.bottomMargin = margin;
                mViewPager.setLayoutParams(marginLytParams);
            }
        }
    }

    /**
     * Public hook that pauses the voice intro only if it is playing.
     */
    public void voiceStop() {
        if (mVoicePlayView != null && mVoicePlayView.isPlaying()) {
            mVoicePlayView.pause();
        }
    }
}
