/*
 * Shows the signed-in user's avatar, nickname and ID, and below them a fixed list of menu entries.
 * init builds the list once, and each entry carries a string type. The adapter reports clicks back
 * here, and onMenuItemClick maps each type to the screen it opens. loadData reads the current user
 * from CommonAppConfig, so calling it again after the profile changes updates the header.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.AccountSecurityActivity;
import com.pelbelia.main.activity.AvatarDecorationActivity;
import com.pelbelia.main.activity.ContactServiceActivity;
import com.pelbelia.main.activity.EditNicknameActivity;
import com.pelbelia.main.activity.FeedbackActivity;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.main.activity.VipOpenActivity;
import com.pelbelia.main.activity.WalletIncomeDetailActivity;
import com.pelbelia.main.adapter.MainMeMenuAdapter;
import com.pelbelia.main.bean.MenuItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class MainMeViewHolder extends AbsMainViewHolder implements MainMeMenuAdapter.OnItemClickListener {

    /**
     * Header views, filled by loadData.
     */
    private ImageView mAvatar;
    private TextView mName;
    private TextView mId;

    public MainMeViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_me;
    }

    @Override
    public void init() {
        setStatusHeight();
        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mId = findViewById(R.id.id_val);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        MainMeMenuAdapter adapter = new MainMeMenuAdapter(mContext);
        // This holder is the click listener, so onMenuItemClick must handle every type string
        // added below.
        adapter.setOnItemClickListener(this);
        List<MenuItemBean> list = new ArrayList<>();
        // The third argument is the type key that onMenuItemClick switches on; a new entry needs a
        // matching case there.
        list.add(new MenuItemBean(R.drawable.main_me_icon_home, WordUtil.getString(R.string.main_me_home), "home"));
        list.add(new MenuItemBean(R.drawable.main_me_icon_nickname, WordUtil.getString(R.string.main_me_nickname), "nickname"));
        list.add(new MenuItemBean(R.drawable.main_me_icon_vip, WordUtil.getString(R.string.main_me_vip), "vip"));
        list.add(new MenuItemBean(R.drawable.main_me_icon_avatar, WordUtil.getString(R.string.main_me_avatar), "avatar"));
        list.add(new MenuItemBean(R.drawable.main_me_icon_income, WordUtil.getString(R.string.main_me_income), "income"));
        list.add(new MenuItemBean(R.drawable.main_me_icon_feedback, WordUtil.getString(R.string.main_me_feedback), "feedback"));
        list.add(new MenuItemBean(R.drawable.main_me_icon_service, WordUtil.getString(R.string.main_me_service), "service"));
        list.add(new MenuItemBean(R.drawable.main_me_icon_account, WordUtil.getString(R.string.main_me_account), "account"));
        adapter.setData(list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        CommonAppConfig appConfig = CommonAppConfig.getInstance();
        UserBean u = appConfig.getUserBean();
        // With no cached user, the avatar and name keep their previous content, but the ID line is
        // still set from the uid.
        if (u != null) {
            ImgLoader.displayAvatar(mContext, u.getAvatar(), mAvatar);
            mName.setText(u.getUserNiceName());
        }
        mId.setText(StringUtil.contact("ID:", appConfig.getUid()));
    }

    @Override
    public void onMenuItemClick(MenuItemBean menuItem) {
        // A type with no matching case is ignored.
        switch (menuItem.getType()) {
            case "home":
                // Opens the signed-in user's own profile, using the same screen as for other
                // users.
                UserHomeNewActivity.forward(mContext, CommonAppConfig.getInstance().getUid());
                break;
            case "nickname":
                startActivity(EditNicknameActivity.class);
                break;
            case "vip":
                startActivity(VipOpenActivity.class);
                break;
            case "avatar":
                startActivity(AvatarDecorationActivity.class);
                break;
            case "income":
                startActivity(WalletIncomeDetailActivity.class);
                break;
            case "feedback":
                startActivity(FeedbackActivity.class);
                break;
            case "service":
                startActivity(ContactServiceActivity.class);
                break;
            case "account":
                startActivity(AccountSecurityActivity.class);
                break;
        }
    }

    /**
     * Starts the target screen from mContext with an empty Intent, so none of these screens
     * receives extras.
     */
    private void startActivity(Class<?> cls) {
        mContext.startActivity(new Intent(mContext, cls));
    }
}
