/*
 * Tests UserHomeNewActivity against users served by the local API server. open signs in, has
 * UserHomeNewActivity.forward start the page from a plain activity, and waits for the user object
 * and app config. account registers a user and sets server fields from a JSON string. Reflection
 * helpers read private fields of the activity, its view holder and the head view holder, to check
 * state no view shows. The tests cover profile fields, the own page against another's, following,
 * messaging, lazily loaded pages, the voice intro and the head dialog.
 */
package com.pelbelia;

import static com.pelbelia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.FollowEvent;
import com.pelbelia.dynamic.activity.DynamicPublishActivity;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.main.dialog.ShowHomeDialogFragment;
import com.pelbelia.main.views.UserHomeViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class UserHomeTest {

    /**
     * forward needs a starting activity, so a plain Activity is built only to capture the intent
     * it starts.
     */
    private static UserHomeNewActivity open(String[] a, String uid) {
        signIn(a);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserHomeNewActivity.forward(from, uid);
        UserHomeNewActivity h = Robolectric.buildActivity(UserHomeNewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor(() -> h.getUserObj() != null && CommonAppConfig.getInstance().getConfig() != null);
        return h;
    }

    /**
     * fields is a JSON object passed to User.updateFields, and "{}" sets none.
     */
    private static String[] account(String fields) {
        String[] a = newAccount("uh", "用户");
        api("User.updateFields", "uid", a[0], "token", a[1], "fields", fields);
        return a;
    }

    private static String text(Activity h, int id) {
        return ((TextView) h.findViewById(id)).getText().toString();
    }

    private static void vis(Activity h, int v, int... ids) {
        for (int id : ids) {
            assertEquals(v, h.findViewById(id).getVisibility());
        }
    }

    /**
     * Compares icons by the resource they came from rather than by pixels.
     */
    private static int res(Activity h, int id) {
        return shadowOf(((ImageView) h.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * getDeclaredField looks only at the object's own class, so an inherited field throws
     * NoSuchFieldException.
     */
    private static Object get(Object o, String field) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Object holder(Activity h, String field) throws Exception {
        return get(get(h, "mUserHomeViewHolder"), field);
    }

    private static boolean head(Activity h, String field) throws Exception {
        return (Boolean) get(holder(h, "homeFirstViewHolder"), field);
    }

    @Test
    public void profileShowsUserFields() {
        String[] me = account("{}");
        Activity h = open(me, "10001");
        // Name and title both show the nickname, so the concatenation repeats it.
        assertEquals("小雨小雨", text(h, R.id.name) + text(h, R.id.titleView));
        assertEquals("ID：10001", text(h, R.id.my_id));
        assertEquals("上海", text(h, R.id.city));
        assertEquals(R.mipmap.icon_sex_female, res(h, R.id.sex));
        assertEquals(R.mipmap.icon_online_live, res(h, R.id.on_line));
        waitFor(() -> ((ImageView) h.findViewById(R.id.level_anchor)).getDrawable() != null);
        vis(h, View.VISIBLE, R.id.vip, R.id.btn_live);
        assertEquals("视频 30钻石/分钟语音 20钻石/分钟", text(h, R.id.price_video) + text(h, R.id.price_voice));
        assertEquals(R.mipmap.o_user_btn_chat_video, res(h, R.id.btn_chat));

        // A new account with isvoice 1 and voicePrice "15" shows a voice price of 15, a video text
        // with no price, and the voice chat button.
        Activity v = open(me, account("{\"isvoice\":1,\"voicePrice\":\"15\"}")[0]);
        assertEquals(R.mipmap.icon_sex_male, res(v, R.id.sex));
        assertEquals(R.mipmap.icon_online_online, res(v, R.id.on_line));
        vis(v, View.GONE, R.id.vip);
        vis(v, View.INVISIBLE, R.id.btn_live);
        assertEquals("视频通话未开启语音 15钻石/分钟", text(v, R.id.price_video) + text(v, R.id.price_voice));
        assertEquals("0 粉丝0 关注", text(v, R.id.tv_fans) + text(v, R.id.tv_follows));
        assertEquals(R.mipmap.o_user_btn_chat_voice, res(v, R.id.btn_chat));
    }

    @Test
    public void ownPageDiffersFromAnothers() throws Exception {
        String[] me = account("{}");
        // Entry 0 of the me tab opens the own page, so that intent is used instead of open.
        ActivityController<UserHomeNewActivity> c = Robolectric.buildActivity(UserHomeNewActivity.class, MeTabTest.entry(me, 0)).setup();
        UserHomeNewActivity h = c.get();
        waitFor(() -> h.getUserObj() != null);
        vis(h, View.VISIBLE, R.id.btn_profile);
        vis(h, View.GONE, R.id.btn_more, R.id.btn_send_message, R.id.btn_follow_head);
        ((ViewPager) h.findViewById(R.id.viewPager)).setCurrentItem(3);
        h.findViewById(R.id.btn_publish).performClick();
        assertEquals(DynamicPublishActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        Object dynamic = holder(h, "mDynamicViewHolder");
        // Two children in the refresh view mark the first load finished. Only then is a post added
        // on the server, and pause/resume reloads the list to one item.
        waitFor(() -> ((ViewGroup) get(dynamic, "mRefreshView")).getChildCount() == 2);
        api("Dynamic.setDynamic", "uid", me[0], "token", me[1], "title", "新动态", "video", "");
        c.pause().resume();
        RecyclerView.Adapter<?> posts = (RecyclerView.Adapter<?>) get(dynamic, "mAdapter");
        waitFor(() -> posts.getItemCount() == 1);

        Activity o = open(me, "10002");
        vis(o, View.GONE, R.id.btn_profile);
        vis(o, View.VISIBLE, R.id.btn_more, R.id.btn_send_message, R.id.btn_follow_head, R.id.btn_gift, R.id.btn_chat);
        o = open(account("{\"isstate\":1}"), "10002");
        // A viewer with isstate 1 sees no gift or chat button. The shared config's flag is reset
        // at once, since it outlives this test.
        CommonAppConfig.getInstance().setIsState(0);
        vis(o, View.GONE, R.id.btn_gift, R.id.btn_chat);
    }

    private static void follows(Activity h, UserBean b, int on) {
        // attent and attent2 must both equal on. Folded as attent*10+attent2, on = 1 needs 11 and
        // on = 0 needs 0.
        assertEquals(on * 11, b.getAttent() * 10 + b.getAttent2());
        assertEquals(on == 1 ? R.mipmap.o_user_btn_follow_2_1 : R.mipmap.o_user_btn_follow_2_0, res(h, R.id.btn_follow));
        assertEquals(on == 1 ? R.mipmap.icon_video_follow_2_1 : R.mipmap.jiahao, res(h, R.id.btn_follow_head));
    }

    @Test
    public void followTogglesOnServer() throws Exception {
        String[] me = account("{}");
        Activity h = open(me, "10003");
        UserBean b = (UserBean) holder(h, "mUserBean");
        follows(h, b, 0);
        for (int on : new int[]{1, 0}) {
            h.findViewById(R.id.btn_follow_head).performClick();
            // Each click toggles following, on then off. The wait covers the server round trip,
            // and the server's attent2 must agree.
            waitFor(() -> b.getAttent2() == on);
            follows(h, b, on);
            assertEquals(on, api("User.getUserHome", "uid", me[0], "token", me[1], "touid", "10003")
                    .getJSONArray("info").getJSONObject(0).getIntValue("attent2"));
        }
        // A FollowEvent for the shown uid turns following on, and one for another uid leaves it
        // unchanged.
        EventBus.getDefault().post(new FollowEvent("10003", 1));
        follows(h, b, 1);
        EventBus.getDefault().post(new FollowEvent("10002", 0));
        follows(h, b, 1);
    }

    @Test
    public void sendMessageOpensChatWithUser() {
        Activity h = open(account("{}"), "10002");
        h.findViewById(R.id.btn_send_message).performClick();
        Intent chat = shadowOf(h).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("甜甜", text(Robolectric.buildActivity(ChatRoomActivity.class, chat).setup().get(), R.id.title));
    }

    @Test
    public void pagesLoadWhenFirstShown() throws Exception {
        Activity h = open(account("{}"), "10001");
        assertEquals("小雨", text(h, R.id.detail_name));
        // refreshView does not exist until the video page is first shown, so pages load lazily.
        assertNull(h.findViewById(R.id.refreshView));
        ArrayList<View> titles = new ArrayList<>();
        h.findViewById(R.id.indicator).findViewsWithText(titles, "视频", View.FIND_VIEWS_WITH_TEXT);
        titles.get(0).performClick();
        RecyclerView videos = (RecyclerView) ((ViewGroup) h.findViewById(R.id.refreshView)).getChildAt(0);
        waitFor(() -> videos.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Of the two videos returned, only the second shows the paid tag.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, videos.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.paid_tag).getVisibility());
        }
        ViewPager pager = h.findViewById(R.id.viewPager);
        assertNull(h.findViewById(R.id.recyclerView));
        pager.setCurrentItem(2);
        waitFor(() -> ((RecyclerView) h.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        pager.setCurrentItem(3);
        // On another user's page the dynamic page hides the publish button.
        vis(h, View.GONE, R.id.btn_publish);
    }

    @Test
    public void voiceIntroPlaysAndMutesHeadVideo() throws Exception {
        // Registers fake media for the audio URL so the shadow MediaPlayer can play it: 8000 ms
        // long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host() + "/static/v.mp3"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        Activity h = open(account("{}"), account("{\"audio\":\"/static/v.mp3\",\"audio_length\":\"8\"}")[0]);
        View voice = h.findViewById(R.id.voice_view);
        vis(h, View.VISIBLE, R.id.voice_view);
        assertEquals("8\"", text(h, R.id.voice_length));
        voice.performClick();
        MediaPlayer mp = (MediaPlayer) get(get(voice, "mVoiceMediaPlayerUtil"), "mMediaPlayer");
        waitFor(mp::isPlaying);
        // Playing the voice intro mutes the head video. A second click stops it and clears both
        // mute and pause.
        assertTrue(head(h, "mVideoMute"));
        voice.performClick();
        assertFalse(mp.isPlaying() || head(h, "mVideoMute") || head(h, "mVideoPause"));
        ((AppBarLayout) h.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        waitFor(() -> head(h, "mVideoPause"));
        ((UserHomeViewHolder) get(h, "mUserHomeViewHolder")).onDestroy();
        // onDestroy must release the player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    @Test
    public void headClickOpensOneDialogAtATime() throws Exception {
        UserHomeNewActivity h = open(account("{}"), "10002");
        View head = h.findViewById(R.id.iv_head);
        Fragment last = null;
        for (int n = 0; n < 2; n++) {
            head.performClick();
            head.performClick();
            // waitFor(() -> true) idles the main looper once and returns, so the dialog
            // transaction commits. Two fast clicks must still leave one fragment.
            waitFor(() -> true);
            List<Fragment> shown = h.getSupportFragmentManager().getFragments();
            assertEquals(1, shown.size());
            // The assignment inside the call compares the previous round's dialog with this one,
            // so each round must create a new fragment; the first round compares against null.
            assertNotSame(last, last = shown.get(0));
            assertEquals("10002", last.requireArguments().getString("toUid"));
            assertEquals(0, last.requireArguments().getInt("position", -1));
            ((ShowHomeDialogFragment) last).dismiss();
            waitFor(() -> true);
        }
    }
}
