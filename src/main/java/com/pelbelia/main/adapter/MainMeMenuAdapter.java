/*
 * Shows a list of menu entries, each row an icon and a title from a MenuItemBean, and hands the
 * tapped bean to an OnItemClickListener set by the caller. setData swaps in the caller's list and
 * redraws every row; before that the list is an empty ArrayList, so no rows appear. The click
 * listener is read when a row is tapped, so it can be set before or after the data.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.AuthActivity;
import com.pelbelia.main.activity.FamilyActivity;
import com.pelbelia.main.activity.GiftCabActivity;
import com.pelbelia.main.activity.InviteWebViewActivity;
import com.pelbelia.main.activity.MyProfitActivity;
import com.pelbelia.main.activity.MyWallActivity;
import com.pelbelia.main.bean.MenuItemBean;

import java.util.ArrayList;
import java.util.List;

public class MainMeMenuAdapter extends RecyclerView.Adapter<MainMeMenuAdapter.MenuViewHolder> {

    private Context mContext;
    private List<MenuItemBean> mMenuList;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the same bean instance that was bound to the tapped row.
     */
    public interface OnItemClickListener {
        void onMenuItemClick(MenuItemBean menuItem);
    }

    public MainMeMenuAdapter(Context context) {
        mContext = context;
        mMenuList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * The caller's list is kept by reference, not copied, so later edits to it appear only after
     * another notify; it must not be null, since getItemCount calls size on it.
     */
    public void setData(List<MenuItemBean> menuList) {
        mMenuList = menuList;
        notifyDataSetChanged();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_me_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // Captured by the click lambda below, so a tap reports the item bound at this bind.
        MenuItemBean item = mMenuList.get(position);
        holder.iconView.setImageResource(item.getIconRes());
        holder.titleView.setText(item.getTitle());
        // A new lambda replaces the previous one on each bind, so a recycled row reports its
        // current item; without a registered listener taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onMenuItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMenuList.size();
    }

    private void handleMenuClick(MenuItemBean item) {
        switch (item.getType()) {
            case "wallet":
                // Navigate to wallet
                MyWallActivity.forward(mContext);
                break;
            case "profit":
                // Navigate to profit
                MyProfitActivity.forward(mContext);
                break;
            case "invite":
                // Navigate to invite reward page
                InviteWebViewActivity.forward(mContext, HtmlConfig.INVITE_REWARD);
                break;
            case "auth":
                // Navigate to auth
                AuthActivity.forward(mContext);
                break;
            case "family":
                // Navigate to family
                FamilyActivity.forward(mContext, "/appapi/Family/index");
                break;
            case "gift_bag":
                // Navigate to gift cabinet
                GiftCabActivity.forward(mContext, CommonAppConfig.getInstance().getUid());
                break;
        }
    }

    /**
     * Static, so it holds no adapter reference; it only caches the two child views found once per
     * inflated row.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
