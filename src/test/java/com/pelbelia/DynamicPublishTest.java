/*
 * pick taps the empty video slot, answers the picker with a 64-byte file and returns the path of
 * the first cache file named dynamic_video_. preview taps the slot again, which now opens
 * VideoDialogFragment, and returns its video view. MediaPlayer and MediaMetadataRetriever are
 * shadowed, so duration, info events and the video size come from values set in the test. The
 * finished post is then read back through the test API.
 */
package com.pelbelia;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dynamic.R;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.dynamic.activity.DynamicPublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Post with a gallery video: looping sized preview, close, delete, publish. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class DynamicPublishTest {

    private DynamicPublishActivity mAct;

    private String pick() throws Exception {
        mAct.findViewById(R.id.fl_video).performClick();
        // While no video is attached, tapping the slot starts an ACTION_PICK intent.
        Intent pick = shadowOf(mAct).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File f = new File(mAct.getFilesDir(), "v.mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        shadowOf(mAct).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Indexing [0] throws if the activity made no dynamic_video_ file in its cache.
        return mAct.getCacheDir().listFiles((d, n) -> n.startsWith("dynamic_video_"))[0].getPath();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View preview() {
        mAct.findViewById(R.id.fl_video).performClick();
        idle(0);
        return ((DialogFragment) mAct.getSupportFragmentManager().findFragmentByTag("VideoDialogFragment")).getDialog().findViewById(R.id.video_view);
    }

    @Test
    public void previewClosesOrDeletesAndPostIsPublished() throws Exception {
        TestSupport.host();
        String[] a = TestSupport.newAccount("dp", "发动态");
        CommonAppConfig.getInstance().setLoginInfo(a[0], a[1], false);
        // The fake media lasts 1000 ms and prepares with no delay; after 1 ms of playback it sends
        // an info event with what 3 and extra 0, which idle(10) lets fire.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        info.scheduleInfoAtOffset(1, 3, 0);
        // Every data source the player opens gets this same media info.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> info);
        mAct = Robolectric.buildActivity(DynamicPublishActivity.class).setup().get();
        ((EditText) mAct.findViewById(R.id.et_title)).setText("有视频的动态");
        String path = pick();
        // The metadata is registered for the cache path returned by pick, before the preview
        // opens, so the preview reads 1920 x 1080 at rotation 0.
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_ROTATION, "0");
        View v = preview();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(v, "mMediaPlayer")).isLooping());
        idle(10);
        // 405 matches a 720 px width (360dp at xhdpi) scaled by 1080 / 1920.
        assertEquals(405, v.getLayoutParams().height);
        ((View) v.getParent()).findViewById(R.id.btn_close).performClick();
        idle(0);
        assertNull(mAct.getSupportFragmentManager().findFragmentByTag("VideoDialogFragment"));
        // With rotation 90 the video is treated as portrait, and the height below is -1, which is
        // MATCH_PARENT.
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_ROTATION, "90");
        v = preview();
        idle(10);
        assertEquals(-1, v.getLayoutParams().height);
        ((View) v.getParent()).findViewById(R.id.btn_del).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getListView().performItemClick(null, 0, 0);
        idle(0);
        assertNull(mAct.getSupportFragmentManager().findFragmentByTag("VideoDialogFragment"));
        assertEquals("添加视频", ((TextView) mAct.findViewById(R.id.tv_video_tip)).getText().toString());
        // A video is picked again because the delete removed the first one, and publishing
        // finishes the activity once the post is saved.
        pick();
        mAct.findViewById(R.id.btn_publish).performClick();
        TestSupport.waitFor(mAct::isFinishing);
        // The account's first post must contain both the title and an .mp4 reference.
        String post = TestSupport.api("Dynamic.getUserDynamic", "touid", a[0], "p", "1").getJSONArray("info").getString(0);
        assertTrue(post.contains("有视频的动态") && post.contains(".mp4"));
    }
}
