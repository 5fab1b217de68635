package com.pelbelia.one.activity;

/*
 * Stand-in for the 1v1 RTC call screen: no audio or video stream is set up. It shows the peer's
 * name, the call type and a hang-up button that closes the screen.
 */

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;

public class ChatCallActivity extends AbsActivity implements View.OnClickListener {

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_VOICE = 2;

    public static void forward(Context context, String uid, String nickname, int type) {
        Intent intent = new Intent(context, ChatCallActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickname", nickname);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_call;
    }

    @Override
    protected void main() {
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", TYPE_VIDEO);
        TextView name = findViewById(R.id.tv_name);
        TextView callType = findViewById(R.id.tv_call_type);
        name.setText(intent.getStringExtra("nickname"));
        callType.setText(type == TYPE_VOICE ? R.string.chat_call_voice : R.string.chat_call_video);
        findViewById(R.id.btn_hang_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_hang_up) {
            finish();
        }
    }
}
