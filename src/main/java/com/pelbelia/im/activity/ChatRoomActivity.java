/*
 * Private chat screen with one user. forward packs the user as JSON plus four flags into the
 * Intent, and main parses it back to get the peer uid and the title, then loads the conversation
 * through ImMessageUtil. Messages are kept as JSONObjects in mMessageList, which backs the inner
 * MsgAdapter. Loading replaces the whole list, while sending appends the message object the server
 * returns. Each bubble is aligned to the end and styled as the user's own when its from field
 * equals the logged-in uid from CommonAppConfig.
 */
package com.pelbelia.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.im.R;
import com.pelbelia.im.utils.ImMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信聊天页：和一个用户的消息列表 + 输入框发送文字
 */
public class ChatRoomActivity extends AbsActivity implements View.OnClickListener {

    /**
     * The user goes in as a JSON string, which main parses back into a UserBean; the boolean flags
     * are stored under their own keys.
     */
    public static void forward(Context context, UserBean userBean, boolean following, boolean blacking,
                               boolean auth, boolean fromUserHome) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("userBean", JSON.toJSONString(userBean));
        intent.putExtra("following", following);
        intent.putExtra("blacking", blacking);
        intent.putExtra("auth", auth);
        intent.putExtra("fromUserHome", fromUserHome);
        context.startActivity(intent);
    }

    private String mToUid;
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private EditText mEditText;
    /**
     * Shared by the network callbacks and the adapter; list order is display order, as
     * ImMessageUtil returns it.
     */
    private List<JSONObject> mMessageList = new ArrayList<>();
    private MsgAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_room;
    }

    @Override
    protected void main() {
        UserBean userBean = JSON.parseObject(getIntent().getStringExtra("userBean"), UserBean.class);
        // When no user arrives, mToUid stays null and both loadMessages and sendMessage return
        // early.
        if (userBean != null) {
            mToUid = userBean.getId();
        }
        mTitle = findViewById(R.id.title);
        // Falls back to the generic chat title when the nickname is empty.
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserNiceName())) {
            mTitle.setText(userBean.getUserNiceName());
        } else {
            mTitle.setText(WordUtil.getString(R.string.im_chat_title));
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        mEditText = findViewById(R.id.edit);
        mRecyclerView = findViewById(R.id.recyclerView);
        // Vertical and not reversed, so index 0 is at the top and scrollToLast brings the newest
        // entry into view.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MsgAdapter();
        mRecyclerView.setAdapter(mAdapter);
        loadMessages();
    }

    private void loadMessages() {
        if (TextUtils.isEmpty(mToUid)) {
            return;
        }
        ImMessageUtil.getInstance().getMessages(mToUid, new CommonCallback<List<JSONObject>>() {
            @Override
            public void callback(List<JSONObject> list) {
                // Replaces rather than merges, so a reload shows exactly the returned list; on a
                // non-zero code ImMessageUtil hands over an empty list, which clears the screen.
                mMessageList.clear();
                mMessageList.addAll(list);
                mAdapter.notifyDataSetChanged();
                scrollToLast();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_send) {
            sendMessage();
        }
    }

    private void sendMessage() {
        // Trimmed, so input made only of spaces sends nothing.
        String content = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mToUid) || TextUtils.isEmpty(content)) {
            return;
        }
        ImMessageUtil.getInstance().sendMessage(mToUid, content, new CommonCallback<JSONObject>() {
            @Override
            public void callback(JSONObject msg) {
                // The input is cleared only after the server accepts the message, so the text is
                // kept when the send fails.
                mEditText.setText("");
                mMessageList.add(msg);
                // The appended object is the server's copy with its from field, so the new bubble
                // is styled as the user's own only if from matches the current uid.
                mAdapter.notifyItemInserted(mMessageList.size() - 1);
                scrollToLast();
            }
        });
    }

    private void scrollToLast() {
        // Guards the empty list, where size - 1 would be -1.
        if (mMessageList.size() > 0) {
            mRecyclerView.scrollToPosition(mMessageList.size() - 1);
        }
    }

    private class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.Vh> {

        @NonNull
        @Override
        public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Vh(LayoutInflater.from(mContext).inflate(R.layout.item_chat_msg, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Vh vh, int position) {
            JSONObject msg = mMessageList.get(position);
            // TextUtils.equals accepts a null from, which simply counts as the other side.
            boolean self = TextUtils.equals(msg.getString("from"), CommonAppConfig.getInstance().getUid());
            vh.mContent.setText(msg.getString("content"));
            // Background and row gravity are set on every bind because a recycled row may still
            // carry the other side's styling.
            vh.mContent.setBackgroundResource(self ? R.drawable.bg_im_msg_self : R.drawable.bg_im_msg_other);
            ((LinearLayout) vh.itemView).setGravity(self ? Gravity.END : Gravity.START);
        }

        @Override
        public int getItemCount() {
            return mMessageList.size();
        }

        class Vh extends RecyclerView.ViewHolder {

            TextView mContent;

            Vh(View itemView) {
                super(itemView);
                mContent = itemView.findViewById(R.id.content);
            }
        }
    }
}
