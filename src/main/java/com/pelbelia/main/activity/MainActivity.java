/*
 * Hosts four page holders in one container and swaps them with a floating bottom bar, building
 * each holder only when it is first needed. The bar's listener calls showTab, which builds a
 * holder the first time its index is chosen, shows only that holder and asks it to load data.
 * MainType from the intent picks the opening tab. The home holder is also kept in its own field so
 * tabHomeRecommend can change its inner page, and onDestroy releases every holder that was built.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.custom.FloatingBottomNavigation;
import com.pelbelia.main.views.AbsMainViewHolder;
import com.pelbelia.main.views.MainHomeViewHolder;
import com.pelbelia.main.views.MainMeViewHolder;
import com.pelbelia.main.views.MainMessageModernViewHolder;
import com.pelbelia.main.views.MainVideoScrollViewHolder;

/**
 * 主页面：底部导航 首页 / 视频 / 消息 / 我的
 */
public class MainActivity extends AbsActivity {

    private FrameLayout mContainer;
    private FloatingBottomNavigation mBottomNavigation;
    /**
     * Indexed by tab position 0 to 3; an entry stays null until that tab is first shown.
     */
    private AbsMainViewHolder[] mViewHolders;
    private MainHomeViewHolder mHomeViewHolder;

    public static void forward(Context context, boolean firstLogin, boolean showInvite, int mainType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("FirstLogin", firstLogin);
        intent.putExtra("ShowInvite", showInvite);
        intent.putExtra("MainType", mainType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void main() {
        // A MainType of 2, for example, opens the messages tab; anything outside 1 to 3 opens
        // home.
        int mainType = getIntent().getIntExtra("MainType", 0);
        mContainer = findViewById(R.id.container);
        mViewHolders = new AbsMainViewHolder[4];
        mBottomNavigation = new FloatingBottomNavigation(mContext, findViewById(R.id.bottom_nav));
        mBottomNavigation.setOnTabSelectedListener(new FloatingBottomNavigation.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                showTab(position);
            }
        });
        // 导航栏创建时已选中第0项（那时还没有监听），所以第0项直接显示
        if (mainType > 0 && mainType < 4) {
            mBottomNavigation.setCurrentTab(mainType);
        } else {
            showTab(0);
        }
    }

    /**
     * 显示某一项，第一次显示时创建，然后加载数据
     */
    private void showTab(int position) {
        // Guards the array index, so positions outside 0 to 3 are ignored.
        if (position < 0 || position >= mViewHolders.length) {
            return;
        }
        AbsMainViewHolder vh = mViewHolders[position];
        if (vh == null) {
            if (position == 0) {
                mHomeViewHolder = new MainHomeViewHolder(mContext, mContainer);
                vh = mHomeViewHolder;
            } else if (position == 1) {
                vh = new MainVideoScrollViewHolder(mContext, mContainer);
            } else if (position == 2) {
                vh = new MainMessageModernViewHolder(mContext, mContainer);
            } else {
                vh = new MainMeViewHolder(mContext, mContainer);
            }
            mViewHolders[position] = vh;
            vh.addToParent();
        }
        // Hides every built holder except the chosen one; holders never built have no view to
        // hide.
        for (int i = 0; i < mViewHolders.length; i++) {
            if (mViewHolders[i] != null) {
                mViewHolders[i].getContentView().setVisibility(i == position ? View.VISIBLE : View.GONE);
            }
        }
        // Runs on every switch, not just on creation, so returning to a tab loads its data again.
        vh.loadData();
    }

    /**
     * 切换到首页的"推荐"
     */
    public void tabHomeRecommend() {
        mBottomNavigation.setCurrentTab(0);
        // If home was never built, the bar still switches but the inner page is not set.
        if (mHomeViewHolder != null) {
            mHomeViewHolder.setCurrentPage(1);
        }
    }

    @Override
    protected void onDestroy() {
        if (mViewHolders != null) {
            for (AbsMainViewHolder vh : mViewHolders) {
                if (vh != null) {
                    vh.onDestroy();
                }
            }
        }
        super.onDestroy();
    }
}
