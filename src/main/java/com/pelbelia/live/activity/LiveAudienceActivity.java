/*
 * An audience screen opened through forward, which puts the anchor uid, nickname, title and pull
 * address into the Intent. main reads the last three back into text views, and the close button
 * finishes the activity.
 */
package com.pelbelia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;

/**
 * 观众直播间。
 * Stand-in for the live player: no stream is played; the anchor, the title and the stream
 * address are shown, the address in a plain placeholder box.
 */
public class LiveAudienceActivity extends AbsActivity {

    public static void forward(Context context, String liveUid, String userNiceName, String title, String pull) {
        Intent intent = new Intent(context, LiveAudienceActivity.class);
        intent.putExtra("liveUid", liveUid);
        intent.putExtra("userNiceName", userNiceName);
        intent.putExtra("title", title);
        intent.putExtra("pull", pull);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_audience;
    }

    @Override
    protected void main() {
        // A missing extra comes back as null, which TextView shows as empty text.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.live_anchor_name)).setText(intent.getStringExtra("userNiceName"));
        ((TextView) findViewById(R.id.live_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.live_pull)).setText(intent.getStringExtra("pull"));
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
