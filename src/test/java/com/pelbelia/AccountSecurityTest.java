/*
 * open points the app at the test host, creates an account and stores its login, then calls
 * MainHttpUtil.getBaseInfo and waits until that user is loaded into CommonAppConfig before
 * building AccountSecurityActivity. The tests then drive switch account, logout and cancel
 * account, and relaunched checks that the app restarts at LoginActivity with the stored uid
 * cleared.
 */
package com.pelbelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.*;
import com.pelbelia.main.http.MainHttpUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AccountSecurityTest {

    private String[] mAccount;
    private Activity mActivity;
    private final CommonAppConfig mConfig = CommonAppConfig.getInstance();

    private void open() {
        TestSupport.host();
        mAccount = TestSupport.newAccount("a", "小安");
        mConfig.setLoginInfo(mAccount[0], mAccount[1], true);
        MainHttpUtil.getBaseInfo(null);
        // The wait also compares the id, so a user bean already loaded for another account does
        // not end it early.
        TestSupport.waitFor(() -> mConfig.getUserBean() != null && mAccount[0].equals(mConfig.getUserBean().getId()));
        mActivity = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
    }

    private void click(int id) throws InterruptedException {
        // Sleeps past the 500 ms gap that ClickUtil needs between clicks, then idles the looper so
        // the click's effects have run.
        Thread.sleep(600);
        mActivity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent relaunched() {
        // The restart is started from the application rather than the activity, so the
        // application's started activities are checked, and the test polls until one appears.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(mConfig.getUid()));
        return i;
    }

    @Test
    public void uidSwitchAndLogout() throws Exception {
        open();
        assertEquals(mAccount[0], ((TextView) mActivity.findViewById(R.id.tv_user_id)).getText().toString());
        click(R.id.btn_switch_account);
        assertEquals(SwitchAccountActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btn_logout);
        // Logout first only shows a confirmation; the uid stays set until the positive button is
        // pressed.
        assertEquals(mAccount[0], mConfig.getUid());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Building LoginActivity from the restart intent immediately starts LoginPasswordActivity,
        // and the old security screen is finishing.
        Activity l = Robolectric.buildActivity(LoginActivity.class, relaunched()).setup().get();
        assertEquals(LoginPasswordActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void cancelAccount() throws Exception {
        open();
        click(R.id.btn_cancel_account);
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirmation message quotes the account's nickname.
        assertTrue(((TextView) d.findViewById(R.id.tv_message)).getText().toString().contains("\"小安\""));
        d.findViewById(R.id.btn_confirm).performClick();
        // Confirming starts CancelAccountActivity, which is built from the intent it started so
        // that its own confirm button can be pressed.
        mActivity = Robolectric.buildActivity(CancelAccountActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup().get();
        click(R.id.btn_confirm);
        relaunched();
        // After cancellation, logging in with the account's login name mAccount[2] and password
        // 123456 returns code 1001.
        assertEquals(1001, TestSupport.api("Login.userLogin", "user_login", mAccount[2], "user_pass", "123456").getIntValue("code"));
    }
}
