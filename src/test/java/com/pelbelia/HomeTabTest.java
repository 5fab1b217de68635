/*
 * open creates an account, follows the given uids, signs in, waits for the app config and then for
 * ViewPager page 1 to list items. The tests read page 0 after tapping the follow tab and page 2
 * after the live tab. list takes the first child of a page's refresh view as its RecyclerView;
 * beans and uids read that adapter's items, so the rooms shown can be compared as one uid string.
 * click sleeps past the debounce and idles, and next waits until the activity has started
 * something.
 */
package com.pelbelia;

import static com.pelbelia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSONArray;
import com.pelbelia.api.*;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.event.FollowEvent;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.live.bean.LiveBean;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.*;
import com.pelbelia.main.bean.BannerBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

/** The home tab's pages 推荐, 直播, 关注. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class HomeTabTest {

    private MainActivity mActivity;

    private String[] open(String... follow) {
        String[] acc = newAccount("ht", "首页测试");
        for (String uid : follow) {
            api("User.setAttent", "uid", acc[0], "token", acc[1], "touid", uid);
        }
        signIn(acc);
        CommonHttpUtil.getConfig(null);
        waitFor(() -> CommonAppConfig.getInstance().getConfig() != null);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> list(1).getAdapter().getItemCount() > 0);
        return acc;
    }

    private RecyclerView list(int page) {
        ViewPager vp = mActivity.findViewById(R.id.viewPager);
        // The ViewPager adapter's instantiateItem result is cast to a View, and the list is looked
        // up inside it.
        return (RecyclerView) ((ViewGroup) ((View) vp.getAdapter().instantiateItem(vp, page)).findViewById(R.id.refreshView)).getChildAt(0);
    }

    private List<?> beans(int page) {
        return ((RefreshAdapter<?>) list(page).getAdapter()).getList();
    }

    private String uids(int page) {
        String u = "";
        for (Object b : beans(page)) {
            // Each uid is followed by a space, so expected strings such as "10003 10005 " end with
            // one.
            u += ((LiveBean) b).getUid() + " ";
        }
        return u;
    }

    private static boolean idle() {
        // Returns true so it can lead a waitFor condition with &&, which runs the looper for 300
        // ms before each check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return true;
    }

    private static void click(View v) throws Exception {
        Thread.sleep(510);
        v.performClick();
        idle();
    }

    private Intent next() {
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private static List<?> banners(Banner b) throws Exception {
        // Banner keeps its images in the private mImages field, which is read by reflection to
        // count the loaded slides.
        Field f = Banner.class.getDeclaredField("mImages");
        f.setAccessible(true);
        return (List<?>) f.get(b);
    }

    @Test
    public void recommendPage() throws Exception {
        String host = host();
        // A separate ApiServer is started so the test can edit its Store; its port is read with
        // getPort and pelbelia.host is pointed at it, then restored at the end.
        ApiServer s = ApiServer.start(0);
        Store st = s.getStore();
        JSONArray slides = (JSONArray) st.mSlides.clone();
        // The slides are cleared before the activity opens, so the banner falls back to three
        // placeholder images.
        st.mSlides.clear();
        System.setProperty("pelbelia.host", "http://127.0.0.1:" + s.getPort());
        open();
        Banner b = mActivity.findViewById(R.id.banner);
        assertEquals("res://" + R.drawable.banner_placeholder_1, ((BannerBean) banners(b).get(0)).getImageUrl());
        assertEquals(3, banners(b).size());
        // Category chip 2 narrows the list to 10003 and 10005.
        click(((ViewGroup) mActivity.findViewById(R.id.category_recycler_view)).getChildAt(2));
        waitFor(() -> idle() && uids(1).equals("10003 10005 "));
        // Removing the fifth live from the store makes row 1, which is 10005 in the filtered list,
        // report that the live has ended when tapped.
        st.mLives.remove(4);
        click(list(1).getChildAt(1));
        waitFor(() -> "直播已结束".equals(ShadowToast.getTextOfLatestToast()));
        // Restoring the slides and refreshing must drop 10005, return the refresh layout to None
        // and show 2 banner slides.
        st.mSlides.addAll(slides);
        SmartRefreshLayout srl = mActivity.findViewById(R.id.smart_refresh_layout);
        srl.autoRefresh();
        waitFor(() -> idle() && uids(1).equals("10003 ") && srl.getState() == RefreshState.None && banners(b).size() == 2);
        // Chip 0 shows all four remaining lives again.
        click(((ViewGroup) mActivity.findViewById(R.id.category_recycler_view)).getChildAt(0));
        waitFor(() -> idle() && beans(1).size() == 4);
        click(b.getChildAt(0));
        // A banner tap opens a URL ending in /page/invite or /page/vip_pay.
        assertTrue(next().getStringExtra("url").matches(".*/page/(invite|vip_pay)"));
        click(list(1).getChildAt(0));
        assertEquals("10001", next().getStringExtra("liveUid"));
        // The host is restored before the server stops, so later tests use the normal host.
        System.setProperty("pelbelia.host", host);
        s.stop();
    }

    @Test
    public void cardsSearchHistoryChips() throws Exception {
        // A stored fake view count of 499 for 10001 is the starting value; the card must show the
        // number saved back to the prefs, and the hot tag shows only when that number is above
        // 500.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("fake_view_counts", 0);
        sp.edit().putInt("fv_10001", 499).commit();
        String[] acc = open();
        idle();
        View card = list(1).getChildAt(0);
        int shown = Integer.parseInt(text(card, R.id.viewer_count));
        assertEquals(shown, sp.getInt("fv_10001", 0));
        assertEquals(shown > 500, card.findViewById(R.id.tag_hot).getVisibility() == View.VISIBLE);
        // A FollowEvent for 10002 updates the bean at index 1 to followed without a reload.
        EventBus.getDefault().post(new FollowEvent("10002", 1));
        assertEquals(1, ((LiveBean) beans(1).get(1)).getIsAttention());
        // Recording views of videos 1 and 2 for this account gives the history screen two entries.
        for (String v : new String[]{"1", "2"}) {
            api("Video.addView", "uid", acc[0], "token", acc[1], "videoid", v);
        }
        click(mActivity.findViewById(R.id.search_icon));
        SearchActivity sa = Robolectric.buildActivity(SearchActivity.class, next()).setup().get();
        ((EditText) sa.findViewById(R.id.et_search)).setText("甜甜");
        click(sa.findViewById(R.id.btn_search));
        RecyclerView rv = sa.findViewById(R.id.recyclerView);
        // The search must return exactly one row, which opens the user home of 10002.
        waitFor(() -> idle() && rv.getChildCount() == 1);
        click(rv.getChildAt(0));
        assertEquals("10002", shadowOf(sa).getNextStartedActivity().getStringExtra("toUid"));
        click(mActivity.findViewById(R.id.history_icon));
        ViewGroup hv = Robolectric.buildActivity(VideoHistoryActivity.class, next()).setup().get().findViewById(R.id.refreshView);
        waitFor(() -> idle() && ((ViewGroup) hv.getChildAt(0)).getChildCount() == 2);
        // findViewById returns the first match, so at least one history row must show the private
        // mark.
        assertEquals(View.VISIBLE, hv.findViewById(R.id.img_private).getVisibility());
        for (int i = 0; i < 2; i++) {
            // Each history title must have been laid out with a positive width.
            assertTrue(((ViewGroup) hv.getChildAt(0)).getChildAt(i).findViewById(R.id.title).getWidth() > 0);
        }
        click(mActivity.findViewById(R.id.main_home_tab_live));
        ViewGroup g = mActivity.findViewById(R.id.chip_group_categories);
        // The live page shows four category chips, and chip 2 narrows the list to 10003 and 10005.
        assertEquals(4, g.getChildCount());
        waitFor(() -> uids(2).equals("10001 10002 10003 10004 10005 "));
        click(g.getChildAt(2));
        waitFor(() -> uids(2).equals("10003 10005 "));
    }

    /**
     * Scrolls to row pos and checks that its chat button sits fully above the bottom navigation.
     * It then taps the button and, unless toast is 0, checks that the latest toast is that string.
     */
    private void chat(int pos, int toast) throws Exception {
        RecyclerView rv = list(0);
        rv.scrollToPosition(pos);
        idle();
        View btn = rv.getLayoutManager().findViewByPosition(pos).findViewById(R.id.btn_chat);
        int[] b = new int[2], nav = new int[2];
        btn.getLocationOnScreen(b);
        mActivity.findViewById(R.id.bottom_nav).getLocationOnScreen(nav);
        assertTrue(b[1] + btn.getHeight() <= nav[1]);
        click(btn);
        assertTrue(toast == 0 || mActivity.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void followPageAndChat() throws Exception {
        // One account turns on openDisturb 1, and a second plain account is created; both are
        // followed later as rows 3 and 4.
        String[] dnd = newAccount("hd", "勿扰");
        api("User.updateFields", "uid", dnd[0], "token", dnd[1], "fields", "{\"openDisturb\":1}");
        String closed = newAccount("hc", "关闭")[0];
        open();
        click(mActivity.findViewById(R.id.main_home_tab_follow));
        // With nothing followed, the follow list's parent must hold two children.
        waitFor(() -> ((ViewGroup) list(0).getParent()).getChildCount() == 2);
        // A second fresh account follows five users, so the follow list shows 5 rows.
        open("10001", "10002", "10003", dnd[0], closed);
        click(mActivity.findViewById(R.id.main_home_tab_follow));
        waitFor(() -> list(0).getAdapter().getItemCount() == 5);
        click(list(0).getChildAt(1));
        assertEquals("10002", next().getStringExtra("toUid"));
        CommonAppConfig c = CommonAppConfig.getInstance();
        // With isState 1, chat only shows the teenager tip.
        c.setIsState(1);
        chat(0, R.string.teenager_live_tip);
        c.setIsState(0);
        // With isState 0, the first chat asks for permissions; the four permissions are then
        // granted so later chats go through.
        chat(0, 0);
        assertTrue(next().getAction().endsWith("REQUEST_PERMISSIONS"));
        Application app = RuntimeEnvironment.getApplication();
        for (String p : new String[]{"READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE", "CAMERA", "RECORD_AUDIO"}) {
            shadowOf(app).grantPermissions("android.permission." + p);
        }
        // The do-not-disturb user and the second account each answer chat with their own toast.
        chat(3, R.string.user_home_disturb);
        chat(4, R.string.user_home_close_all);
        // Row 2 starts a chat activity with uid 10003.
        chat(2, 0);
        assertEquals("10003", next().getStringExtra("uid"));
        // Row 1 opens a popup whose video price is 100 per minute, and a video call from it fails
        // with the insufficient-balance toast.
        chat(1, 0);
        View pv = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("视频通话 100钻石/分钟", text(pv, R.id.price_video));
        click(pv.findViewById(R.id.btn_video));
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // After chatting with row 0, the voice price reads 20 per minute and a video tap starts
        // uid 10001.
        chat(0, 0);
        assertEquals("语音通话 20钻石/分钟", text(pv, R.id.price_voice));
        click(pv.findViewById(R.id.btn_video));
        assertEquals("10001", next().getStringExtra("uid"));
    }
}
