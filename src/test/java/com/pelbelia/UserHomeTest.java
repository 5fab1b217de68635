package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.dynamic.activity.DynamicPublishActivity;
import com.pelbelia.im.presenter.CheckChatPresenter;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.UserHomeNewActivity;
import com.pelbelia.one.activity.ChatCallActivity;
import com.pelbelia.one.bean.ChatLiveBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** One's own home page: profile data shown, the 动态 page's publish button opens the publish screen, a post is stored; a call is refused below the price, else opens the call screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class UserHomeTest {

    @Test
    public void ownHomeShowsProfileAndPublishesPost() {
        TestSupport.host();
        String[] account = TestSupport.newAccount("uh", "主页测试");
        CommonAppConfig.getInstance().setLoginInfo(account[0], account[1], false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeNewActivity.class).putExtra("toUid", account[0]);
        UserHomeNewActivity home = Robolectric.buildActivity(UserHomeNewActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> home.getUserObj() != null);
        TestSupport.waitFor(() -> home.findViewById(R.id.detail_name) != null
                && "主页测试".contentEquals(((TextView) home.findViewById(R.id.detail_name)).getText()));
        assertEquals(account[0], ((TextView) home.findViewById(R.id.detail_id)).getText().toString());

        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View publish = home.findViewById(R.id.btn_publish);
        assertNotNull(publish);
        assertEquals(View.VISIBLE, publish.getVisibility());
        publish.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DynamicPublishActivity.class.getName(), next.getComponent().getClassName());

        DynamicPublishActivity pub = Robolectric.buildActivity(DynamicPublishActivity.class, next).setup().get();
        ((EditText) pub.findViewById(R.id.et_title)).setText("第一条动态");
        pub.findViewById(R.id.btn_publish).performClick();
        TestSupport.waitFor(pub::isFinishing);
        JSONArray info = TestSupport.api("Dynamic.getUserDynamic", "touid", account[0], "p", "1").getJSONArray("info");
        assertTrue(info.getString(0).contains("第一条动态"));
    }

    @Test
    public void callOpensCallScreenOrIsRefusedForCoins() {
        TestSupport.host();
        String[] account = TestSupport.newAccount("cc", "通话测试");
        CommonAppConfig.getInstance().setLoginInfo(account[0], account[1], false);
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ChatLiveBean bean = new ChatLiveBean();
        bean.setUserNiceName("甜甜");
        // a new account's 50 coins are below 10002's video price 100
        new CheckChatPresenter(activity).chatAudToAncStart("10002", 1, bean);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // ... and enough for its voice price 20
        new CheckChatPresenter(activity).chatAudToAncStart("10002", 2, bean);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent call = shadowOf(activity).getNextStartedActivity();
        ChatCallActivity screen = Robolectric.buildActivity(ChatCallActivity.class, call).setup().get();
        assertEquals("甜甜", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("语音通话", ((TextView) screen.findViewById(R.id.tv_call_type)).getText().toString());
        screen.findViewById(R.id.btn_hang_up).performClick();
        assertTrue(screen.isFinishing());
    }
}
