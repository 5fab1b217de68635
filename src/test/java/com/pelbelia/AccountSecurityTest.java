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

    private String[] mU;
    private Activity mA;
    private final CommonAppConfig mC = CommonAppConfig.getInstance();

    private void open() {
        TestSupport.host();
        mU = TestSupport.newAccount("a", "小安");
        mC.setLoginInfo(mU[0], mU[1], true);
        MainHttpUtil.getBaseInfo(null);
        TestSupport.waitFor(() -> mC.getUserBean() != null && mU[0].equals(mC.getUserBean().getId()));
        mA = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
    }

    private void click(int id) throws InterruptedException {
        Thread.sleep(600);
        mA.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent relaunched() {
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(mC.getUid()));
        return i;
    }

    @Test
    public void uidSwitchAndLogout() throws Exception {
        open();
        assertEquals(mU[0], ((TextView) mA.findViewById(R.id.tv_user_id)).getText().toString());
        click(R.id.btn_switch_account);
        assertEquals(SwitchAccountActivity.class.getName(), shadowOf(mA).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btn_logout);
        assertEquals(mU[0], mC.getUid());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity l = Robolectric.buildActivity(LoginActivity.class, relaunched()).setup().get();
        assertEquals(LoginPasswordActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mA.isFinishing());
    }

    @Test
    public void cancelAccount() throws Exception {
        open();
        click(R.id.btn_cancel_account);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.tv_message)).getText().toString().contains("\"小安\""));
        d.findViewById(R.id.btn_confirm).performClick();
        mA = Robolectric.buildActivity(CancelAccountActivity.class, shadowOf(mA).getNextStartedActivity()).setup().get();
        click(R.id.btn_confirm);
        relaunched();
        assertEquals(1001, TestSupport.api("Login.userLogin", "user_login", mU[2], "user_pass", "123456").getIntValue("code"));
    }
}
