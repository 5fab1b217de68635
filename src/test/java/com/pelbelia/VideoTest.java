/*
 * Logs in a fresh account, switches the home screen to its follow tab and taps the video nav item,
 * expecting the player to be launched only after a wait, at position 0, with six videos stored
 * under the intent's key. It then drives VideoPlayActivity with that intent: a fake 1000 ms clip
 * duration makes the title move on to the second video by itself. Repeated next presses stop at
 * the sixth video with a no-more toast, and the account's server history ends with six entries.
 */
package com.pelbelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.video.activity.VideoPlayActivity;
import com.pelbelia.video.bean.VideoBean;
import com.pelbelia.video.utils.VideoStorge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Video tab opens the player on the home videos; the player plays on, pages at the end and records history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class VideoTest {

    @Test
    public void videoTabOpensPlayerWhichPlaysOnAndRecordsHistory() {
        TestSupport.host();
        String[] a = TestSupport.newAccount("vt", "看视频");
        CommonAppConfig.getInstance().setLoginInfo(a[0], a[1], false);
        // Every data source reports a 1000 ms duration and no preparation delay, so idling the
        // main looper for 1000 ms at the player step lets the first clip finish.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_home_tab_follow).performClick();
        main.findViewById(R.id.nav_video).performClick();
        // The tap starts nothing at once; the launch only shows up after the wait below.
        assertNull(shadowOf(main).getNextStartedActivity());
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(0, play.getIntExtra("position", -1));
        List<VideoBean> list = VideoStorge.getInstance().get(play.getStringExtra("key"));
        assertEquals(6, list.size());
        assertNotNull(VideoStorge.getInstance().getDataHelper("videoHome"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertTrue(pager.isShown());
        assertEquals(1, pager.getCurrentItem());
        // A second tap on the video item starts the player again.
        main.findViewById(R.id.nav_video).performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity());

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        TextView title = player.findViewById(R.id.title);
        assertEquals(list.get(0).getTitle(), title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(list.get(1).getTitle(), title.getText().toString());
        // These are five presses, starting from the second video: four reach indices 2 to 5, and
        // the fifth finds nothing after index 5, so the title stays on the sixth video and the
        // toast appears.
        for (int i = 2; i < 7; i++) {
            player.findViewById(R.id.btn_next).performClick();
        }
        assertEquals(list.get(5).getTitle(), title.getText().toString());
        TestSupport.waitFor(() -> "没有更多视频了".equals(ShadowToast.getTextOfLatestToast()));
        // Six distinct videos were shown, so the history page for the account should list six.
        TestSupport.waitFor(() -> TestSupport.api("Video.getHistory", "uid", a[0], "token", a[1], "p", "1").getJSONArray("info").size() == 6);
    }
}
