/*
 * Signs in and opens MainActivity directly on the me tab (MainType 3), then checks the name, the
 * ID line and the avatar. Each of the eight list entries is clicked in order, checking its title
 * and the class it starts. entry and open are static so other tests can reach a screen behind an
 * entry, as UserHomeTest does for the own home page.
 */
package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The me tab: the user and each entry's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MeTabTest {

    private static Activity meTab(String[] account) {
        TestSupport.signIn(account);
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("MainType", 3)).setup().get();
    }

    private static Intent click(Activity main, int i, String title) {
        // Checks the row's title before clicking, so a reordered list fails on the title rather
        // than on the started class.
        View item = ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(i).itemView;
        assertEquals(title, ((TextView) item.findViewById(R.id.title)).getText().toString());
        item.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static Intent entry(String[] account, int i) {
        return click(meTab(account), i, TITLES[i]);
    }

    static <T extends Activity> T open(String[] account, int i, Class<T> cls) {
        return Robolectric.buildActivity(cls, entry(account, i)).setup().get();
    }

    /**
     * Index i matches adapter position i and the screens array in the test.
     */
    private static final String[] TITLES = {"我的主页", "编辑昵称", "开通会员", "头像装扮", "收支明细", "意见反馈", "联系客服", "账号与安全"};

    @Test
    public void showsUserAndOpensEachEntry() {
        String[] a = TestSupport.newAccount("me", "我的测试");
        Activity main = meTab(a);
        assertEquals("我的测试", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals("ID:" + a[0], ((TextView) main.findViewById(R.id.id_val)).getText().toString());
        ImageView avatar = main.findViewById(R.id.avatar);
        // The avatar loads asynchronously, and the wait ends once a RoundedDrawable whose source
        // bitmap is 128 pixels wide is set.
        TestSupport.waitFor(() -> avatar.getDrawable() instanceof RoundedDrawable
                && ((RoundedDrawable) avatar.getDrawable()).getSourceBitmap().getWidth() == 128);
        Class<?>[] screens = {UserHomeNewActivity.class, EditNicknameActivity.class, VipOpenActivity.class,
                AvatarDecorationActivity.class, WalletIncomeDetailActivity.class, FeedbackActivity.class,
                ContactServiceActivity.class, AccountSecurityActivity.class};
        for (int i = 0; i < 8; i++) {
            Intent next = click(main, i, TITLES[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Building each target from its intent checks that the screen can be created with the
            // extras the entry sends.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }
    }
}
