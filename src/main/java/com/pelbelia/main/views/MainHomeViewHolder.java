/*
 * Hosts the three home pages in a ViewPager and uses a row of three tab labels to switch between
 * them. init builds one empty FrameLayout per page, selects page 1 and styles its tab. Each page's
 * child view holder is created the first time that page is shown, and loadData is called on it
 * every time the page is selected. onDestroy passes the teardown on to each child that was
 * created.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：关注 / 推荐 / 直播 三个页面
 */
public class MainHomeViewHolder extends AbsMainViewHolder {

    /**
     * Must match the number of tab views and FrameLayouts built in init; both loops and the
     * offscreen limit depend on it.
     */
    private static final int PAGE_COUNT = 3;
    private static final int PAGE_RECOMMEND = 1;

    private ViewPager mViewPager;
    /**
     * One container per page; a child view holder is added into the container at the same index.
     */
    private List<FrameLayout> mViewList;
    /**
     * Null until loadPageData first shows that page.
     */
    private AbsMainHomeChildViewHolder[] mViewHolders;
    private TextView[] mTabs;

    public MainHomeViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home;
    }

    @Override
    public void init() {
        setStatusHeight();
        mTabs = new TextView[]{
                findViewById(R.id.main_home_tab_follow),
                findViewById(R.id.main_home_tab_recommend),
                findViewById(R.id.main_home_tab_live)
        };
        // Copies i into a final local because the listener runs later; each tab index equals its
        // page index.
        for (int i = 0; i < PAGE_COUNT; i++) {
            final int position = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
        }
        mViewHolders = new AbsMainHomeChildViewHolder[PAGE_COUNT];
        mViewList = new ArrayList<>();
        // The pager only holds these empty containers, so its adapter never changes and child
        // pages can be filled in later.
        for (int i = 0; i < PAGE_COUNT; i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(frameLayout);
        }
        mViewPager = findViewById(R.id.viewPager);
        // A limit of PAGE_COUNT − 1 (here 2) keeps every page attached, so switching tabs does not
        // tear down a page's views.
        mViewPager.setOffscreenPageLimit(PAGE_COUNT - 1);
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        // Set before the listener is added, so no onPageSelected fires for this first page; the
        // tab is styled by hand on the next line and its data comes from loadData.
        mViewPager.setCurrentItem(PAGE_RECOMMEND, false);
        showTab(PAGE_RECOMMEND);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
                loadPageData(position);
            }
        });
    }

    @Override
    public void loadData() {
        // Loads whichever page is current: page 1 after init, or the page the user last chose.
        loadPageData(mViewPager.getCurrentItem());
    }

    /**
     * 选中某一页，MainActivity.tabHomeRecommend 用它切到"推荐"
     */
    public void setCurrentPage(int position) {
        // Once init has added its listener, a change of page here fires onPageSelected, which
        // restyles the tabs and loads that page.
        mViewPager.setCurrentItem(position, false);
    }

    private void showTab(int position) {
        for (int i = 0; i < PAGE_COUNT; i++) {
            // Position 1 gives tab 1 white text at 18 and tabs 0 and 2 grey text at 15.
            boolean selected = i == position;
            mTabs[i].setTextColor(selected ? 0xffffffff : 0xff888888);
            mTabs[i].setTextSize(selected ? 18 : 15);
        }
    }

    /**
     * 页面第一次显示时创建，然后加载数据
     */
    private void loadPageData(int position) {
        AbsMainHomeChildViewHolder vh = mViewHolders[position];
        if (vh == null) {
            FrameLayout parent = mViewList.get(position);
            // Index 0 builds MainHomeFollowViewHolder, 1 builds MainHomeLiveNewViewHolder, and any
            // other index builds MainHomeLiveModernSimpleViewHolder.
            if (position == 0) {
                vh = new MainHomeFollowViewHolder(mContext, parent);
            } else if (position == 1) {
                vh = new MainHomeLiveNewViewHolder(mContext, parent);
            } else {
                vh = new MainHomeLiveModernSimpleViewHolder(mContext, parent);
            }
            mViewHolders[position] = vh;
            // Done only on first creation, so later visits reuse the same child and only reload
            // its data.
            vh.addToParent();
        }
        vh.loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pages that were never shown have no holder and are skipped.
        for (AbsMainHomeChildViewHolder vh : mViewHolders) {
            if (vh != null) {
                vh.onDestroy();
            }
        }
    }
}
