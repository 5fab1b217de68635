package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.pelbelia.main.R;
import com.pelbelia.main.activity.UserHomeNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** One's own home page: profile data shown, the 动态 page's publish button opens the publish screen, a post is stored. */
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
}
