/*
 * Builds the home live tab inside a pull-to-refresh layout: search and history icons, an
 * auto-playing banner, a horizontal row of category tags and a paged grid of live cards. init
 * wires the views, seeds the banner with three local drawables, builds the tags from app config
 * and gives the grid a data helper, then requests slides from the server and registers on
 * EventBus. The selected tag's id in mCurrentClassId decides which endpoint the list calls and how
 * the reply is parsed. Pull-to-refresh, tag clicks and loadData all reload the list through
 * mRefreshView.initData. Follow events write per-user preference keys, and processData reads those
 * keys back to set each card's follow flag.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.LiveClassBean;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.event.FollowEvent;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.FloatWindowHelper;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.live.bean.LiveBean;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.SearchActivity;
import com.pelbelia.main.activity.VideoHistoryActivity;
import com.pelbelia.main.adapter.CategoryTagAdapter;
import com.pelbelia.main.adapter.MainHomeLiveCardAdapter;
import com.pelbelia.main.bean.BannerBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.presenter.CheckLivePresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页直播列表
 * 包含：头部搜索/历史图标、Banner、分类标签、直播列表
 */
public class MainHomeLiveNewViewHolder extends AbsMainHomeChildViewHolder implements OnItemClickListener<LiveBean>, View.OnClickListener {
    
    // 默认Banner图片资源（本地资源）
    private static final int[] LOCAL_BANNER_RESOURCES = {
        R.drawable.banner_placeholder_1,
        R.drawable.banner_placeholder_2,
        R.drawable.banner_placeholder_3
    };
    
    /**
     * Paged grid of live cards whose requests and parsing go through the DataHelper set in
     * initRefreshView; calling initData on it is how every reload in this class starts.
     */
    private CommonRefreshView mRefreshView;
    private MainHomeLiveCardAdapter mAdapter;
    /**
     * Outer pull-to-refresh container; its spinner is not finished by its own listener but by the
     * data helper's onRefreshSuccess and onRefreshFailure, once the list request completes.
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mCategoryRecyclerView;
    private ImageView mSearchIcon;
    private ImageView mHistoryIcon;
    private Banner mBanner;
    private View mBannerGroup;  // Banner容器
    /**
     * Makes showBanner call setImages and start only on the first display, and update on every
     * later one, so autoplay is started once.
     */
    private boolean mBannerShowed;  // 标记Banner是否已显示
    
    private List<LiveClassBean> mCategoryList;
    /**
     * Zero selects getHot and object-style parsing in the data helper; any other id selects
     * getClassLive with that id and tries array-style parsing first.
     */
    private int mCurrentClassId = 0;  // 当前选中的分类ID，0表示推荐（默认）
    private int mCurrentPage = 1;
    private CategoryTagAdapter mCategoryAdapter;
    /**
     * The same list is handed to the banner and indexed by click position, so each replacement is
     * followed by showBanner to keep click positions matching the images shown.
     */
    private List<BannerBean> mBannerList;
    
    /**
     * Created on the first card click and reused afterwards; cancelled in onDestroy if it was ever
     * created.
     */
    private CheckLivePresenter mCheckLivePresenter;

    public MainHomeLiveNewViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_live_new;
    }

    @Override
    public void init() {
        // initViews must run first because every later step uses fields it assigns;
        // initCategoryList and initRefreshView dereference the category list and refresh view
        // without null checks.
        initViews();
        initBanner();
        initCategoryList();
        initRefreshView();
        
        // 初始加载Banner数据
        loadBannerData();
        
        // 注册EventBus以接收关注状态变化事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard stops a repeated init from registering twice, which EventBus
            // rejects with an exception; onDestroy undoes this registration.
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        mRefreshView = findViewById(R.id.refreshView);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mCategoryRecyclerView = findViewById(R.id.category_recycler_view);
        mSearchIcon = findViewById(R.id.search_icon);
        mHistoryIcon = findViewById(R.id.history_icon);
        mBannerGroup = findViewById(R.id.banner_group);
        mBanner = findViewById(R.id.banner);
        
        // 设置图标点击事件
        if (mSearchIcon != null) {
            mSearchIcon.setOnClickListener(this);
        }
        if (mHistoryIcon != null) {
            mHistoryIcon.setOnClickListener(this);
        }
        
        // 设置SmartRefreshLayout刷新监听
        if (mSmartRefreshLayout != null) {
            // A pull reloads the list and the banner together; the banner request does not affect
            // when the spinner stops.
            mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // 触发列表数据刷新
                    if (mRefreshView != null) {
                        mRefreshView.initData();
                    }
                    // 刷新Banner数据
                    loadBannerData();
                    // 刷新完成状态在列表刷新回调中处理
                }
            });
            
            // 禁用RefreshLayout的overscroll效果
            mSmartRefreshLayout.setEnableOverScrollDrag(false);  // 禁用overscroll拖动
            mSmartRefreshLayout.setEnableOverScrollBounce(false);  // 禁用overscroll弹跳
        }
        
        // 初始化分类标签 - 使用LinearLayoutManager实现水平滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // Unlike the icons, the category list has no null check, so the layout must contain
        // category_recycler_view.
        mCategoryRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 初始化Banner
     */
    private void initBanner() {
        if (mBanner != null) {
            // 设置ImageLoader
            mBanner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    BannerBean bannerBean = (BannerBean) path;
                    String imageUrl = bannerBean.getImageUrl();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // 解析res://格式的本地资源
                        try {
                            if (imageUrl.startsWith("res://")) {
                                int resId = Integer.parseInt(imageUrl.replace("res://", ""));
                                if (resId != 0) {
                                    ImgLoader.display(mContext, resId, imageView);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            L.e("MainHomeLiveNewViewHolder", "\u89e3\u6790\u672c\u5730\u8d44\u6e90\u5931\u8d25: " + e.getMessage());
                        }
                        
                        // 默认使用URL加载（网络图片等）
                        ImgLoader.display(mContext, imageUrl, imageView);
                    }
                }
            });
            
            // 设置点击事件
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Bounds-checks the position against mBannerList. The local default beans
                    // carry an empty link, so clicking them opens nothing.
                    if (mBannerList != null && position >= 0 && position < mBannerList.size()) {
                        BannerBean bannerBean = mBannerList.get(position);
                        if (bannerBean != null && !TextUtils.isEmpty(bannerBean.getLink())) {
                            // Opens the banner's link in the in-app WebViewActivity.
                            WebViewActivity.forward(mContext, bannerBean.getLink(), false);
                        }
                    }
                }
            });
            
            // 设置默认Banner（使用本地资源）
            initDefaultBanner();
        }
    }

    /**
     * 初始化默认Banner（使用本地drawable资源）
     */
    private void initDefaultBanner() {
        // 如果没有从接口获取到数据，使用本地默认图片
        if (mBannerList == null || mBannerList.isEmpty()) {
            // Runs only when there is no list yet, so once server slides have been shown, a later
            // failed or empty slide request leaves them in place instead of reverting to the
            // defaults.
            mBannerList = new ArrayList<>();
            // 为每个本地资源创建BannerBean，使用res://格式标识
            for (int i = 0; i < LOCAL_BANNER_RESOURCES.length; i++) {
                BannerBean bannerBean = new BannerBean();
                bannerBean.setImageUrl("res://" + LOCAL_BANNER_RESOURCES[i]);
                bannerBean.setLink("");
                mBannerList.add(bannerBean);
            }
            L.e("MainHomeLiveNewViewHolder", "\u521d\u59cb\u5316\u9ed8\u8ba4\u672c\u5730Banner\uff0c\u6570\u91cf: " + mBannerList.size());
            // The list is non-empty at this point, so showBanner takes its display branch and does
            // not call back into this method.
            showBanner();
        }
    }

    /**
     * 设置Banner数据并显示
     */
    private void showBanner() {
        if (mBanner == null) {
            L.e("MainHomeLiveNewViewHolder", "showBanner - mBanner is null");
            return;
        }
        
        if (mBannerList != null && mBannerList.size() > 0) {
            L.e("MainHomeLiveNewViewHolder", "showBanner - showing banner with " + mBannerList.size() + " items");
            // First display sets the images and starts autoplay; later displays swap the images in
            // place through update.
            if (mBannerShowed) {
                mBanner.update(mBannerList);
            } else {
                mBannerShowed = true;
                mBanner.setImages(mBannerList);
                mBanner.start();
            }
            // 显示Banner容器
            if (mBannerGroup != null) {
                mBannerGroup.setVisibility(View.VISIBLE);
            }
        } else {
            // initDefaultBanner fills the list and calls showBanner again, and that second call
            // sees a non-empty list, so the two methods recurse at most one level.
            L.e("MainHomeLiveNewViewHolder", "showBanner - no banner data, \u4f7f\u7528\u9ed8\u8ba4\u672c\u5730Banner");
            // 没有Banner数据，使用默认本地资源
            initDefaultBanner();
        }
    }

    /**
     * 获取Banner数据 - 优先从getSlide API获取，失败则使用默认本地图片
     */
    private void loadBannerData() {
        // The expected reply has info[0] as a JSON object whose "slide" field is a JSON array of
        // BannerBean. For example, a slide array of two objects becomes a two-item list that
        // replaces mBannerList. An empty array, a missing field, a parse exception, an empty info
        // or a request error all fall back to initDefaultBanner.
        MainHttpUtil.getSlide(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                L.e("MainHomeLiveNewViewHolder", "getSlide API \u54cd\u5e94\u6210\u529f - code: " + code + ", msg: " + msg);
                if (info != null && info.length > 0) {
                    try {
                        JSONObject obj = JSON.parseObject(info[0]);
                        // If info[0] parses to null, none of the branches below run and the banner
                        // keeps whatever it already shows.
                        if (obj != null) {
                            // 从getSlide API的响应中获取slide字段
                            String slide = obj.getString("slide");
                            if (!TextUtils.isEmpty(slide)) {
                                // 解析Banner数据
                                List<BannerBean> bannerList = JSON.parseArray(slide, BannerBean.class);
                                if (bannerList != null && !bannerList.isEmpty()) {
                                    L.e("MainHomeLiveNewViewHolder", "\u4ece getSlide API \u83b7\u53d6\u5230\u8f6e\u64ad\u56fe\u6570\u636e\uff0c\u6570\u91cf: " + bannerList.size());
                                    mBannerList = bannerList;
                                    showBanner();
                                } else {
                                    L.e("MainHomeLiveNewViewHolder", "\u8f6e\u64ad\u56fe\u6570\u636e\u4e3a\u7a7a\uff0c\u4f7f\u7528\u9ed8\u8ba4\u672c\u5730Banner");
                                    // 使用默认本地Banner
                                    initDefaultBanner();
                                }
                            } else {
                                L.e("MainHomeLiveNewViewHolder", "\u63a5\u53e3\u8fd4\u56de\u4e2d\u6ca1\u6709slide\u5b57\u6bb5\u6216\u4e3a\u7a7a\uff0c\u4f7f\u7528\u9ed8\u8ba4\u672c\u5730Banner");
                                // 使用默认本地Banner
                                initDefaultBanner();
                            }
                        }
                    } catch (Exception e) {
                        L.e("MainHomeLiveNewViewHolder", "\u89e3\u6790\u8f6e\u64ad\u56fe\u6570\u636e\u5f02\u5e38: " + e.getMessage());
                        e.printStackTrace();
                        // 使用默认本地Banner
                        initDefaultBanner();
                    }
                } else {
                    L.e("MainHomeLiveNewViewHolder", "getSlide API \u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\uff0c\u4f7f\u7528\u9ed8\u8ba4\u672c\u5730Banner");
                    // 使用默认本地Banner
                    initDefaultBanner();
                }
            }

            @Override
            public void onError() {
                L.e("MainHomeLiveNewViewHolder", "getSlide API \u8bf7\u6c42\u5931\u8d25\uff0c\u4f7f\u7528\u9ed8\u8ba4\u672c\u5730Banner");
                // 请求失败，使用默认本地Banner
                initDefaultBanner();
            }
        });
    }

    private void initCategoryList() {
        
        // 创建分类列表
        mCategoryList = new ArrayList<>();
        // Fixed first tag with id 0. It always sits at position 0, which matches the default
        // mCurrentClassId of 0 and the initial selection below.
        LiveClassBean hotClass = new LiveClassBean();
        hotClass.setId(0);
        hotClass.setName("\u63a8\u8350");
        mCategoryList.add(hotClass);
        
        // 从CommonAppConfig获取配置中的分类列表
        List<LiveClassBean> configClassList = null;
        ConfigBean config = CommonAppConfig.getInstance().getConfig();
        if (config != null) {
            configClassList = config.getLiveClass();
        }
        
        // 如果配置中有分类列表，追加到"推荐"之后
        if (configClassList != null && !configClassList.isEmpty()) {
            // Config classes follow the fixed tag, so each config class's adapter position is its
            // index in the config list plus one.
            mCategoryList.addAll(configClassList);
        }
        
        mCategoryAdapter = new CategoryTagAdapter(mContext, mCategoryList);
        mCategoryAdapter.setOnItemClickListener(new OnItemClickListener<LiveClassBean>() {
            @Override
            public void onItemClick(LiveClassBean bean, int position) {
                L.e("MainHomeLiveNewViewHolder", "\u5206\u7c7b\u70b9\u51fb - \u5206\u7c7b\u540d\u79f0: " + bean.getName() + ", ID: " + bean.getId());
                // The id is stored before initData so that the data helper's loadData picks the
                // endpoint for the newly tapped tag.
                mCurrentClassId = bean.getId();
                mCategoryAdapter.setSelectedPosition(position);
                // 刷新列表
                if (mRefreshView != null) {
                    L.e("MainHomeLiveNewViewHolder", "\u5f00\u59cb\u5237\u65b0\u6570\u636e...");
                    mRefreshView.initData();
                } else {
                    L.e("MainHomeLiveNewViewHolder", "\u9519\u8bef: mRefreshView \u4e3a null");
                }
            }
        });
        mCategoryRecyclerView.setAdapter(mCategoryAdapter);
        
        // 默认选择"推荐"标签
        mCategoryAdapter.setSelectedPosition(0);
    }

    private void initRefreshView() {
        mRefreshView.clearEmptyLayoutView();
        // 使用GridLayoutManager：第一排两列，其余每排三列
        GridLayoutManager gridLayoutManager = 
            new GridLayoutManager(mContext, 6, GridLayoutManager.VERTICAL, false);
        
        // 设置span比例：第一排两个视频各占3份（各占一半），其他排每个占2份（一排3个视频）
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 前两个（第一排）每个占3份
                if (position < 2) {
                    return 3;
                }
                // 其他每个占2份
                return 2;
            }
        });
        
        mRefreshView.setLayoutManager(gridLayoutManager);
        
        // 禁用RecyclerView的嵌套滚动，防止与外部RefreshLayout冲突
        try {
            // Reads CommonRefreshView's private mRecyclerView field by reflection so its nested
            // scrolling can be turned off. If the field is missing or unreadable, the exception is
            // only logged and nested scrolling stays as it was.
            Field recyclerViewField = mRefreshView.getClass().getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(mRefreshView);
            if (recyclerView != null) {
                recyclerView.setNestedScrollingEnabled(false);
            }
        } catch (Exception e) {
            L.e("MainHomeLiveNewViewHolder", "\u65e0\u6cd5\u7981\u7528RecyclerView\u5d4c\u5957\u6eda\u52a8: " + e.getMessage());
        }
        
        // 设置列表间距
        ItemDecoration itemDecoration = new ItemDecoration(mContext, 0x00000000, 8, 0);
        // The decoration is used only for item spacing offsets; it draws nothing.
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.setItemDecoration(itemDecoration);
        
        mAdapter = new MainHomeLiveCardAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        mRefreshView.setRecyclerViewAdapter(mAdapter);
        // getAdapter returns the same mAdapter instance that was just set on the refresh view, so
        // the helper and the view share one adapter.
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveBean>() {
            @Override
            public RefreshAdapter<LiveBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                mCurrentPage = p;
                L.e("MainHomeLiveNewViewHolder", "\u52a0\u8f7d\u6570\u636e - \u5f53\u524d\u5206\u7c7bID: " + mCurrentClassId + ", \u9875\u7801: " + p);
                // Tag 0 loads from getHot and every other tag loads from getClassLive with the
                // selected id. The class id is read at request time, so a tag tap followed by
                // initData switches endpoints.
                if (mCurrentClassId == 0) {
                    // 推荐页 - 使用getHot接口
                    MainHttpUtil.getHot(p, callback);
                } else {
                    // 其他分类 - 使用getClassLive接口，按分类ID筛选
                    MainHttpUtil.getClassLive(mCurrentClassId, p, callback);
                }
            }

            @Override
            public List<LiveBean> processData(String[] info) {
                L.e("MainHomeLiveNewViewHolder", "\u5f00\u59cb\u5904\u7406\u6570\u636e...");
                if (info != null && info.length > 0) {
                    try {
                        List<LiveBean> list = null;
                        
                        // 其他分类 - 将info数组重新拼成JSON数组字符串解析
                        if (mCurrentClassId != 0) {
                            // For class tags, Arrays.toString joins the info elements into one
                            // JSON array string. For example, info {"{A}","{B}"} becomes "[{A},
                            // {B}]" and parses to two beans. Tag 0 skips this step.
                            list = JSON.parseArray(Arrays.toString(info), LiveBean.class);
                        }
                        
                        // 如果列表为空，尝试按对象解析（读取list字段，或将单条数据转换为列表）
                        if ((list == null || list.isEmpty()) && !TextUtils.isEmpty(info[0])) {
                            JSONObject obj = JSON.parseObject(info[0]);
                            if (obj != null) {
                                String listStr = obj.getString("list");
                                if (!TextUtils.isEmpty(listStr)) {
                                    list = JSON.parseArray(listStr, LiveBean.class);
                                } else if (mCurrentClassId != 0) {
                                    // 其他分类 - 单条数据转换为列表
                                    LiveBean singleBean = JSON.toJavaObject(obj, LiveBean.class);
                                    if (singleBean != null && !TextUtils.isEmpty(singleBean.getUid())) {
                                        list = new ArrayList<>();
                                        list.add(singleBean);
                                    }
                                }
                            }
                        }
                        
                        // 如果还是空，且info[0]是数组格式的JSON字符串，直接解析
                        if ((list == null || list.isEmpty()) && !TextUtils.isEmpty(info[0]) && info[0].startsWith("[")) {
                            list = JSON.parseArray(info[0], LiveBean.class);
                        }
                        
                        if (list != null && !list.isEmpty()) {
                            // 初始化关注状态：从缓存中读取每条数据的关注状态
                            String keyPrefix = "follow_" + CommonAppConfig.getInstance().getUid() + "_";
                            for (LiveBean liveBean : list) {
                                if (liveBean != null) {
                                    String key = keyPrefix + liveBean.getUid();
                                    // 没有缓存记录时视为未关注
                                    boolean isAttention = SpUtil.getInstance().getBooleanValue(key, false);
                                    liveBean.setIsAttention(isAttention ? 1 : 0);
                                }
                            }
                            
                            return list;
                        }
                    } catch (Exception e) {
                        L.e("MainHomeLiveNewViewHolder", "\u6570\u636e\u89e3\u6790\u5f02\u5e38: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                L.e("MainHomeLiveNewViewHolder", "processData \u8fd4\u56de\u7a7a\u5217\u8868");
                // Empty info, an empty parse result or any parse exception all return an empty
                // list, never null.
                return new ArrayList<>();
            }

            @Override
            public void onRefreshSuccess(List<LiveBean> list, int listCount) {
                // 结束下拉刷新状态
                if (mSmartRefreshLayout != null) {
                    // 延迟一小段时间确保动画完整播放
                    mSmartRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSmartRefreshLayout != null) {
                                mSmartRefreshLayout.finishRefresh(true);
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public void onRefreshFailure() {
                // 刷新失败，也需要完成刷新状态（隐藏加载动画）
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSmartRefreshLayout != null) {
                                // Ends the spinner with the failure flag, so a failed list request
                                // does not leave the pull-to-refresh spinner running.
                                mSmartRefreshLayout.finishRefresh(false);
                            }
                        }
                    }, 100);
                }
            }

            // Load-more results need no extra handling here, because the outer spinner is tied
            // only to the refresh callbacks.
            @Override
            public void onLoadMoreSuccess(List<LiveBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
    }

    @Override
    public void onItemClick(LiveBean bean, int position) {
        // When FloatWindowHelper.checkVoice(true) returns false, the click is ignored and no
        // presenter is created.
        if (!FloatWindowHelper.checkVoice(true)) {
            return;
        }
        
        if (mCheckLivePresenter == null) {
            mCheckLivePresenter = new CheckLivePresenter(mContext);
        }
        // The presenter decides how to enter the tapped room; this class only passes the bean and
        // the flag.
        mCheckLivePresenter.watchLive(bean, true);
    }

    /**
     * 处理图标点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the search and history icons register this listener, in
        // initViews.
        int id = v.getId();
        if (id == R.id.search_icon) {
            // 搜索图标点击
            SearchActivity.forward(mContext);
        } else if (id == R.id.history_icon) {
            // 历史图标点击
            VideoHistoryActivity.forward(mContext);
        }
    }

    @Override
    public void loadData() {
        if (mRefreshView != null) {
            // Reloads the list and the banner the same way a pull does, but without the outer
            // spinner being shown.
            mRefreshView.initData();
        }
        // 重新加载Banner数据
        loadBannerData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if (mCheckLivePresenter != null) {
            mCheckLivePresenter.cancel();
        }
        
        // Cancels the pending requests tagged "getHot" and "getSlide".
        MainHttpUtil.cancel("getHot");
        MainHttpUtil.cancel("getSlide");
        
        // 停止Banner自动播放
        if (mBanner != null) {
            // Stops banner autoplay so it does not keep cycling after the tab is destroyed.
            mBanner.stopAutoPlay();
        }
        
        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            // Balances the registration made in init, so a destroyed holder receives no further
            // follow events.
            EventBus.getDefault().unregister(this);
        }
    }
    
    /**
     * 接收关注状态变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent e) {
        // Delivered on the main thread through ThreadMode.MAIN, so the adapter can be updated
        // directly from this handler.
        L.e("MainHomeLiveNewViewHolder", "onFollowEvent - uid: " + e.getToUid() + ", isAttention: " + e.getIsAttention());
        
        // 更新SharedPreferences缓存，刷新列表时读取最新的关注状态
        String keyPrefix = "follow_" + CommonAppConfig.getInstance().getUid() + "_";
        String key = keyPrefix + e.getToUid();  // 使用事件中的uid作为key
        // Only an isAttention of 1 is stored as true; any other value is stored as false.
        boolean isFollowing = e.getIsAttention() == 1;
        SpUtil.getInstance().setBooleanValue(key, isFollowing);
        L.e("MainHomeLiveNewViewHolder", "Updated cache from event: " + key + " = " + e.getIsAttention());
        
        // 更新列表中对应主播的关注状态（用于当前列表的即时更新）
        if (mAdapter != null) {
            // Updates the cards already on screen at once, while the cached preference covers the
            // cards parsed on later loads.
            mAdapter.updateFollowStatus(e.getToUid(), e.getIsAttention());
        } else {
            L.e("MainHomeLiveNewViewHolder", "mAdapter is null!");
        }
    }
}
