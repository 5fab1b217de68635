/*
 * Opens a screen with the income-detail layout and sets its title to "收支明细"; main does nothing
 * else, and forward starts it from any Context.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;

/**
 * 我的钱包-收支明细
 */

public class WalletIncomeDetailActivity extends AbsActivity {

    public static void forward(Context context) {
        Intent intent = new Intent(context, WalletIncomeDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_income_detail;
    }

    @Override
    protected void main() {
        setTitle("收支明细");
    }
}
