/*
 * Searches users by keyword and lists the results. Both the search button and the keyboard's
 * search action call search, which trims the input, requests the first result page and passes the
 * parsed users to the adapter. Tapping a result opens that user's home screen. The request is
 * tagged search, so onDestroy can cancel it.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.SearchAdapter;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 搜索用户
 */
public class SearchActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<UserBean> {

    private EditText mEtSearch;
    private SearchAdapter mAdapter;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void main() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        mEtSearch = findViewById(R.id.et_search);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes only the search action; other editor actions keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SearchAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_search) {
            search();
        }
    }

    private void search() {
        String key = mEtSearch.getText().toString().trim();
        // A blank or whitespace-only entry stops here with a prompt and sends no request.
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show(R.string.main_search_empty);
            return;
        }
        // Only page 1 is requested; this screen never asks for further result pages.
        MainHttpUtil.search(key, 1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Arrays.toString joins the object strings into one array text, for example
                    // entries {"id":"5"} and {"id":"8"} become [{"id":"5"}, {"id":"8"}], which
                    // fastjson parses into a list of users.
                    List<UserBean> list = JSON.parseArray(Arrays.toString(info), UserBean.class);
                    mAdapter.refreshData(list);
                    // The empty list is still handed to the adapter before the no-result prompt
                    // appears.
                    if (list.isEmpty()) {
                        ToastUtil.show(R.string.main_search_no_result);
                    }
                } else {
                    // A non-zero code shows the server's message and leaves the list as it was.
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    public void onItemClick(UserBean bean, int position) {
        UserHomeNewActivity.forward(mContext, bean.getId());
    }

    @Override
    protected void onDestroy() {
        MainHttpUtil.cancel("search");
        super.onDestroy();
    }
}
