/*
 * Signs in a fresh account, opens MainActivity and walks its bottom nav through all four tabs. For
 * a selected index, tab checks every nav item's icon resource, width and label. It then finds the
 * one visible child of the container and returns a marker view from it, so each step checks both
 * the nav state and the shown page.
 */
package com.pelbelia;

import static com.pelbelia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.viewpager.widget.ViewPager;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import java.time.Duration;

/** The main screen's four tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MainScreenTest {

    private MainActivity mActivity;

    /**
     * Looks ids up by name, so the loop can build names such as icon_home from its table.
     */
    private int res(String name, String type) {
        return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
    }

    /** Checks the nav shows tab sel and only its holder; returns marker in it. */
    private View tab(int sel, int marker) {
        // Each entry is "id-name drawable-name". For i = 0 the icon must be mipmap zhibo_1 when
        // selected and zhibo_0 otherwise, with width 90 against 64 and the label hidden only when
        // selected.
        String[] tabs = {"home zhibo", "video shipin", "message xiaoxi", "me me"};
        for (int i = 0; i < 4; i++) {
            String[] n = tabs[i].split(" ");
            ImageView icon = mActivity.findViewById(res("icon_" + n[0], "id"));
            TextView text = mActivity.findViewById(res("text_" + n[0], "id"));
            assertEquals(res(n[1] + (i == sel ? "_1" : "_0"), "mipmap"), shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(i == sel ? 90 : 64, icon.getLayoutParams().width);
            assertEquals(i == sel ? View.GONE : View.VISIBLE, text.getVisibility());
            if (i != sel) assertEquals(0xffffffff, text.getCurrentTextColor());
        }
        ViewGroup c = mActivity.findViewById(R.id.container);
        View shown = null;
        for (int i = 0; i < c.getChildCount(); i++) {
            if (c.getChildAt(i).getVisibility() == View.VISIBLE) {
                // A second visible child fails here, so exactly one page may show.
                assertNull(shown);
                shown = c.getChildAt(i);
            }
        }
        return shown.findViewById(marker);
    }

    @Test
    public void navSwitchesTabs() {
        signIn(newAccount("ms", "主屏测试"));
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) tab(0, R.id.viewPager);
        // The home tab opens on pager item 1, not 0.
        assertEquals(1, pager.getCurrentItem());
        mActivity.findViewById(R.id.nav_me).performClick();
        assertEquals("主屏测试", ((TextView) tab(3, R.id.name)).getText().toString());
        mActivity.findViewById(R.id.nav_message).performClick();
        View empty = tab(2, R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        mActivity.findViewById(R.id.main_home_tab_follow).performClick();
        mActivity.findViewById(R.id.nav_video).performClick();
        tab(1, R.id.loading_progress);
        // The video tab starts VideoPlayActivity only after its load, so the test waits for a
        // started intent.
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(mActivity).getNextStartedActivity().toString().contains("VideoPlayActivity"));
        // Delayed posts run before home is shown again. Home must reuse the same pager on item 1
        // and keep four pages in the container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(pager, tab(0, R.id.viewPager));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(4, ((ViewGroup) mActivity.findViewById(R.id.container)).getChildCount());
    }
}
