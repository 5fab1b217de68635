/*
 * Exercises the message tab against the local API server, where other fresh accounts send to the
 * signed-in user through Im.sendMessage. open builds MainActivity on the message tab (MainType 2)
 * as a given user. settle waits until OkHttp has no running calls and the main looper is idle, so
 * assertions see finished loads. col joins one TextView from each visible row into a comma list,
 * so a whole list is compared as one string. The tests cover order and unread badges, search,
 * category filters, mark-all-read and removal, opening a chat and replying, and logout.
 */
package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.im.bean.ImUserBean;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.AccountSecurityActivity;
import com.pelbelia.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MessageTabTest {

    /**
     * me is set by signIn, while act and rv are set by open. rv is replaced on every open, so col
     * always reads the newest list.
     */
    private String[] me;
    private MainActivity act;
    private RecyclerView rv;

    /** A fresh signed-in user; each (nickname, text) pair is a fresh user sending it that text. */
    private String[][] signIn(String... sends) {
        TestSupport.host();
        me = TestSupport.newAccount("mt", "我");
        // sends holds name/text pairs. For example, signIn("Tom", "hi") makes one sender named Tom
        // who sends "hi" and returns {{uid, token, username}}.
        String[][] others = new String[sends.length / 2][];
        for (int i = 0; i < sends.length; i += 2) {
            send(others[i / 2] = TestSupport.newAccount("mo", sends[i]), sends[i + 1]);
        }
        return others;
    }

    private void send(String[] from, String text) {
        TestSupport.api("Im.sendMessage", "uid", from[0], "token", from[1], "touid", me[0], "content", text);
    }

    /** Opens the main screen on the message tab as the given user and waits for every load. */
    private void open(String[] user) throws Exception {
        // The login is saved before the activity is built so it loads as that user. Calling open
        // again after server changes rebuilds the list from scratch.
        CommonAppConfig.getInstance().setLoginInfo(user[0], user[1], true);
        act = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("MainType", 2)).setup().get();
        settle();
        rv = act.findViewById(R.id.recycler_messages);
    }

    private static void settle() throws Exception {
        // mOkHttpClient is private, so reflection reaches its dispatcher. Waiting on both the
        // running-call count and the idle looper covers requests in flight and callbacks still
        // queued.
        Field f = HttpClient.class.getDeclaredField("mOkHttpClient");
        f.setAccessible(true);
        Dispatcher d = ((OkHttpClient) f.get(HttpClient.getInstance())).dispatcher();
        TestSupport.waitFor(() -> d.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The given text of each shown row, "-" when hidden. */
    private String col(int id) {
        // Idling first applies pending list updates, such as the filtering a setText on the search
        // box triggers.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder sb = new StringBuilder();
        // A hidden list yields an empty string rather than rows.
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            sb.append(t.getVisibility() == View.VISIBLE ? t.getText() : "-").append(',');
        }
        return sb.toString();
    }

    private void click(int id) {
        act.findViewById(id).performClick();
    }

    @Test
    public void listShowsSendersNewestFirstWithTimeAndUnreadElseEmptyView() throws Exception {
        signIn();
        open(me);
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty_view).getVisibility());
        String[] tom = TestSupport.newAccount("mo", "Tom");
        // A hundred messages exceed the badge cap and show as "99+", and Ann's later message puts
        // her first.
        for (int i = 0; i < 100; i++) {
            send(tom, "m" + i);
        }
        send(TestSupport.newAccount("mo", "Ann"), "hi");
        open(me);
        assertEquals("Ann,Tom,", col(R.id.username));
        assertEquals("hi,m99,", col(R.id.last_message));
        assertEquals("刚刚,刚刚,", col(R.id.time));
        assertEquals("1,99+,", col(R.id.unread_count));
    }

    @Test
    public void searchMatchesNameOrLastMessageIgnoringCase() throws Exception {
        signIn("Tom", "Hello World", "Ann", "see you tomorrow", "Bob", "x");
        open(me);
        click(R.id.btn_search);
        EditText input = act.findViewById(R.id.search_input);
        // "TOM" matches Tom by name and Ann through "tomorrow" in her message, so case is ignored.
        input.setText("TOM");
        assertEquals("Ann,Tom,", col(R.id.username));
        input.setText("world");
        assertEquals("Tom,", col(R.id.username));
        input.setText("zzz");
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty_view).getVisibility());
        click(R.id.btn_clear_search);
        // Clearing the search brings back all three senders, newest first, and hides the clear
        // button.
        assertEquals("Bob,Ann,Tom,", col(R.id.username));
        assertEquals(View.GONE, act.findViewById(R.id.btn_clear_search).getVisibility());
    }

    @Test
    public void categoriesFilterByNickname() throws Exception {
        signIn("Bob", "a", "系统通知", "b", "快乐群", "c", "官方群", "d");
        open(me);
        // Categories are chosen from the nickname: only Bob is a friend, two names count as system
        // and one as a group.
        click(R.id.category_friends);
        assertEquals("Bob,", col(R.id.username));
        click(R.id.category_system);
        assertEquals("官方群,系统通知,", col(R.id.username));
        click(R.id.category_group);
        assertEquals("快乐群,", col(R.id.username));
        click(R.id.category_all);
        assertEquals("官方群,快乐群,系统通知,Bob,", col(R.id.username));
    }

    @Test
    public void moreMarksAllReadAndLongPressRemoves() throws Exception {
        String ann = signIn("Ann", "a", "Bob", "b")[0][0];
        open(me);
        // Marks every conversation read, so both badges hide.
        click(R.id.btn_more);
        assertEquals("-,-,", col(R.id.unread_count));
        // The first row is Bob, the newest sender; a long press removes him, and reopening shows
        // the removal and the read state kept on the server.
        rv.getChildAt(0).performLongClick();
        assertEquals("Ann,", col(R.id.username));
        settle();
        open(me);
        assertEquals("Ann,", col(R.id.username));
        assertEquals("-,", col(R.id.unread_count));
        // Ann's conversation is removed on the server, and leaving the tab and returning must
        // reload the list into the empty view.
        TestSupport.api("Im.removeConversation", "uid", me[0], "token", me[1], "touid", ann);
        click(R.id.nav_me);
        click(R.id.nav_message);
        settle();
        assertEquals(View.VISIBLE, act.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void clickOpensChatMarksReadAndReplyReachesSender() throws Exception {
        String[] ann = signIn("Ann", "a")[0];
        open(me);
        rv.getChildAt(0).performClick();
        // Opening the chat marks it read on the server, which the reopened list shows.
        Intent chatIntent = shadowOf(act).getNextStartedActivity();
        settle();
        open(me);
        assertEquals("-,", col(R.id.unread_count));
        ChatRoomActivity chat = Robolectric.buildActivity(ChatRoomActivity.class, chatIntent).setup().get();
        settle();
        assertEquals("Ann", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        ((EditText) chat.findViewById(R.id.edit)).setText("re");
        chat.findViewById(R.id.btn_send).performClick();
        settle();
        // Two items: Ann's message and the reply.
        assertEquals(2, ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        click(R.id.fab_new_message);
        Intent empty = shadowOf(act).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), empty.getComponent().getClassName());
        // The new-message button opens a chat whose userBean has no id.
        assertNull(JSON.parseObject(empty.getStringExtra("userBean")).getString("id"));
        open(ann);
        // Seen as Ann, the reply appears under the signed-in user's nickname.
        assertEquals("我,", col(R.id.username));
        assertEquals("re,", col(R.id.last_message));
    }

    @Test
    public void logoutLogsImClientOut() throws Exception {
        String id = signIn("Ann", "a")[0][0];
        open(me);
        Activity sec = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        Thread.sleep(500);
        sec.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ImUserBean b = new ImUserBean();
        b.setId(id);
        // Ann did send a message, so a null last message shows the IM client stopped reading
        // conversations after logout.
        ImMessageUtil.getInstance().getLastMsgInfoList(Collections.singletonList(b), () -> { });
        assertNull(b.getLastMessage());
    }
}
