/*
 * Builds the home live tab: a toolbar, a search bar, a row of category chips, and a two-column
 * grid of live rooms. The chip row always starts with "全部" (id 0), followed by the live classes
 * from the app config, or by five built-in names when the config has none. Selecting a different
 * chip stores its id in mCurrentClassId and reloads the grid. The DataHelper reads that id twice:
 * in loadData, to pick getHot or getClassLive, and in processData, to pick the matching response
 * format. The toolbar and search handlers only show toasts.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.LiveClassBean;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.live.bean.LiveBean;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MainHomeLiveCardAdapter;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页双列直播列表
 */

public class MainHomeLiveModernSimpleViewHolder extends AbsMainHomeChildViewHolder implements View.OnClickListener {

    // Material 组件
    private MaterialToolbar mToolbar;
    private View mSearchContainer;
    private ImageView mVoiceSearch;
    private ChipGroup mChipGroupCategories;
    
    private CommonRefreshView mRefreshView;
    private MainHomeLiveCardAdapter mAdapter;
    
    // 业务数据
    private List<LiveClassBean> mCategoryList;
    /**
     * The id 0 selects getHot and the list-wrapped response format; built-in fallback categories
     * use ids 1 to 5.
     */
    private int mCurrentClassId = 0; // 当前选中的分类ID，0表示"全部"

    public MainHomeLiveModernSimpleViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_modern_top_bar;
    }

    @Override
    public void init() {
        // initViews has to run first because every later step null-checks the fields it sets;
        // initRefreshView runs last and its initData loads with mCurrentClassId still 0.
        initViews();
        initToolbar();
        initSearchBar();
        initCategories();
        initRefreshView();
    }
    
    /**
     * 初始化视图组件
     */
    private void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        mSearchContainer = findViewById(R.id.search_container);
        mVoiceSearch = findViewById(R.id.voice_search);
        mChipGroupCategories = findViewById(R.id.chip_group_categories);
        mRefreshView = findViewById(R.id.refreshView);
    }
    
    /**
     * 初始化 Toolbar
     */
    private void initToolbar() {
        if (mToolbar != null) {
            // 设置菜单项点击监听
            mToolbar.setOnMenuItemClickListener(item -> {
                int itemId = item.getItemId();
                if (itemId == R.id.action_scan) {
                    // 扫码
                    ToastUtil.show("扫码");
                    return true;
                } else if (itemId == R.id.action_more) {
                    // 更多选项
                    ToastUtil.show("更多");
                    return true;
                }
                // Returning false leaves unmatched menu items to default handling.
                return false;
            });
            
            // 设置导航图标点击监听（菜单按钮）
            mToolbar.setNavigationOnClickListener(v -> {
                ToastUtil.show("打开菜单");
            });
        }
    }
    
    /**
     * 初始化搜索栏
     */
    private void initSearchBar() {
        if (mSearchContainer != null) {
            mSearchContainer.setOnClickListener(this);
        }
        if (mVoiceSearch != null) {
            mVoiceSearch.setOnClickListener(this);
        }
    }
    
    /**
     * 初始化分类标签
     */
    private void initCategories() {
        // 初始化分类列表
        mCategoryList = new ArrayList<>();
        
        // 从配置中获取直播分类
        ConfigBean configBean = CommonAppConfig.getInstance().getConfig();
        // Stays null when there is no config, which sends initCategories to the built-in
        // categories.
        List<LiveClassBean> liveClasses = null;
        if (configBean != null) {
            liveClasses = configBean.getLiveClass();
        }
        
        // 添加"全部"分类
        LiveClassBean allClass = new LiveClassBean();
        // Id 0 equals the starting mCurrentClassId, so the initially checked "全部" chip matches
        // what is first loaded.
        allClass.setId(0);
        allClass.setName("全部");
        mCategoryList.add(allClass);
        
        // 添加配置中的分类或默认分类
        if (liveClasses != null && !liveClasses.isEmpty()) {
            mCategoryList.addAll(liveClasses);
        } else {
            // 使用默认分类
            addDefaultCategories();
        }
        
        // 创建分类标签
        createCategoryChips();
    }
    
    /**
     * 添加默认分类
     */
    private void addDefaultCategories() {
        // Ids come from position plus one: "热门" gets 1 and "游戏" gets 5, and these ids are sent to
        // getClassLive when the chip is chosen.
        String[] defaultCategories = {"热门", "颜值", "才艺", "聊天", "游戏"};
        for (int i = 0; i < defaultCategories.length; i++) {
            LiveClassBean classBean = new LiveClassBean();
            classBean.setId(i + 1);
            classBean.setName(defaultCategories[i]);
            mCategoryList.add(classBean);
        }
    }
    
    /**
     * 创建分类标签 Chip
     */
    private void createCategoryChips() {
        if (mChipGroupCategories == null) {
            return;
        }
        
        // Cleared first so that calling this again does not add a second set of chips.
        mChipGroupCategories.removeAllViews();
        
        for (int i = 0; i < mCategoryList.size(); i++) {
            LiveClassBean category = mCategoryList.get(i);
            
            Chip chip = new Chip(mContext);
            chip.setText(category.getName());
            chip.setCheckable(true);
            
            // 设置第一个为默认选中
            chip.setChecked(i == 0);
            
            // 设置点击监听
            chip.setTag(category);
            chip.setOnClickListener(v -> {
                LiveClassBean classBean = (LiveClassBean) v.getTag();
                
                // Tapping the already selected category, or one whose id matches, changes nothing
                // and triggers no reload.
                if (classBean != null && mCurrentClassId != classBean.getId()) {
                    mCurrentClassId = classBean.getId();
                    
                    L.e("MainHomeLiveModernSimpleViewHolder", "选择分类: " + classBean.getName());
                    
                    // 重新加载对应分类的数据
                    if (mRefreshView != null) {
                        // Restarts loading through loadData below, which now reads the new class
                        // id.
                        mRefreshView.initData();
                    }
                }
            });
            
            mChipGroupCategories.addView(chip);
        }
    }
    
    /**
     * 初始化刷新视图
     */
    private void initRefreshView() {
        if (mRefreshView == null) {
            return;
        }
        
        // 设置双列布局
        mRefreshView.setLayoutManager(new GridLayoutManager(mContext, 2));
        
        // 设置适配器
        mAdapter = new MainHomeLiveCardAdapter(mContext);
        // The adapter is set directly and also returned by getAdapter, so both paths use the same
        // instance.
        mRefreshView.setRecyclerViewAdapter(mAdapter);
        
        // 设置数据帮助类
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveBean>() {
            @Override
            public RefreshAdapter<LiveBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // 根据当前选中的分类加载对应的直播数据
                L.e("MainHomeLiveModernSimpleViewHolder", "loadData - classId: " + mCurrentClassId + ", page: " + p);
                
                // Page p is forwarded unchanged to either endpoint; only the class id decides
                // which one is called.
                if (mCurrentClassId == 0) {
                    // 加载全部直播
                    MainHttpUtil.getHot(p, callback);
                } else {
                    // 加载指定分类的直播
                    MainHttpUtil.getClassLive(mCurrentClassId, p, callback);
                }
            }

            @Override
            public List<LiveBean> processData(String[] info) {
                // getHot answers info[0] = {"list":[...]}, getClassLive one room per info[i]; null
                // or empty info gives null.
                if (info != null && info.length > 0) {
                    if (mCurrentClassId == 0) {
                        // For "全部" only the first element is read, and its "list" field holds the
                        // array of rooms.
                        return JSON.parseArray(JSON.parseObject(info[0]).getString("list"), LiveBean.class);
                    }
                    // Arrays.toString turns the elements into JSON array text, for example
                    // {"{a}","{b}"} into "[{a}, {b}]".
                    return JSON.parseArray(Arrays.toString(info), LiveBean.class);
                }
                return null;
            }

            @Override
            public void onRefreshSuccess(List<LiveBean> list, int listCount) {
                // 数据刷新成功
            }

            @Override
            public void onRefreshFailure() {
                // 数据刷新失败
            }

            @Override
            public void onLoadMoreSuccess(List<LiveBean> loadItemList, int loadItemCount) {
                // 加载更多成功
            }

            @Override
            public void onLoadMoreFailure() {
                // 加载更多失败
            }
        });
        
        // 初始化数据
        mRefreshView.initData();
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        // Both search targets only show a toast; no screen is opened.
        int id = v.getId();
        if (id == R.id.search_container) {
            ToastUtil.show("打开搜索");
        } else if (id == R.id.voice_search) {
            // 语音搜索
            ToastUtil.show("语音搜索");
        }
    }
    
    /**
     * 更新通知徽章
     * @param count 通知数量
     */
    public void updateNotificationBadge(int count) {
        L.e("MainHomeLiveModernSimpleViewHolder", "更新通知徽章: " + count);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
