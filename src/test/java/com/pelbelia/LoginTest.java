/*
 * Drives the login and registration screens against the local API server that TestSupport.host
 * starts. open clears any saved login and builds LoginPasswordActivity. The helpers then fill
 * fields, click and wait for an expected toast, or read which activity was started next. The tests
 * cover the forward from LoginActivity when a login is saved, the local and server error toasts, a
 * successful password login, a registration that returns to the login pane, and the two agreement
 * links.
 */
package com.pelbelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LoginTest {

    /**
     * Set only by open, so any test using v, type or click must call open first.
     */
    private Activity mActivity;

    /**
     * host must run before the activity is built so its requests reach the local server, and
     * clearing the saved login keeps the screen from forwarding to main.
     */
    private void open() {
        TestSupport.host();
        CommonAppConfig.getInstance().clearLoginInfo();
        mActivity = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
    }

    private <T extends View> T v(int id) {
        return mActivity.findViewById(id);
    }

    private void type(int id, String s) {
        ((TextView) v(id)).setText(s);
    }

    /**
     * toast is a string resource id or literal text. ShadowToast is reset before the click, so the
     * wait only passes on a toast raised by this click, and it fails after 15 seconds otherwise.
     */
    private void click(int id, Object toast) {
        String t = toast instanceof Integer ? mActivity.getString((Integer) toast) : (String) toast;
        ShadowToast.reset();
        v(id).performClick();
        TestSupport.waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * getNextStartedActivity consumes the intent, so two calls read two different starts.
     */
    private String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchAfterLoginOpensMain() {
        String[] u = TestSupport.newAccount("s", "启动");
        // newAccount returns {uid, token, username}, and saving the first two makes LoginActivity
        // forward to MainActivity and finish.
        CommonAppConfig.getInstance().setLoginInfo(u[0], u[1], true);
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginAndRegisterErrors() {
        open();
        String[] u = TestSupport.newAccount("e", "错误");
        // Each click expects the toast for the first failing check, in order: empty username,
        // empty password, then the agreement check. That is why the fields are filled one at a
        // time.
        click(R.id.btn_login, R.string.username_empty);
        type(R.id.et_username, u[2]);
        click(R.id.btn_login, R.string.password_empty);
        type(R.id.et_password, "badpass");
        // One toggle away from the initial state makes login raise login_check_tip, and the second
        // toggle restores it so later logins reach the server.
        v(R.id.btn_login_check).performClick();
        click(R.id.btn_login, R.string.login_check_tip);
        v(R.id.btn_login_check).performClick();
        v(R.id.tab_register).performClick();
        type(R.id.et_register_username, u[2]);
        type(R.id.et_register_password, "12345");
        // Lengths 5 and 33 both fail the length check, and 6 passes it and reaches the
        // confirm-password check.
        click(R.id.btn_register, R.string.password_length_error);
        type(R.id.et_register_password, "123456789012345678901234567890123");
        click(R.id.btn_register, R.string.password_length_error);
        type(R.id.et_register_password, "123456");
        click(R.id.btn_register, R.string.password_not_match);
        assertNull(ShadowDialog.getLatestDialog());
        type(R.id.et_register_password_confirm, "123456");
        // u[2] was already registered by newAccount, so the server rejects it with its
        // duplicate-account text.
        click(R.id.btn_register, "该账号已被注册");
        v(R.id.tab_login).performClick();
        // The login pane still holds u[2] with "badpass", so the server rejects the password.
        click(R.id.btn_login, "账号或密码错误");
    }

    @Test
    public void passwordLoginOpensMain() {
        open();
        String[] u = TestSupport.newAccount("l", "登录者");
        type(R.id.et_username, u[2]);
        // newAccount registers every account with password 123456, so this login succeeds.
        type(R.id.et_password, "123456");
        v(R.id.btn_login).performClick();
        TestSupport.waitFor(mActivity::isFinishing);
        CommonAppConfig c = CommonAppConfig.getInstance();
        assertEquals(u[0], c.getUid());
        assertEquals(0, TestSupport.api("User.getBaseInfo", "uid", u[0], "token", c.getToken()).getIntValue("code"));
        assertEquals("登录者", c.getUserBean().getUserNiceName());
        assertEquals(MainActivity.class.getName(), next(mActivity));
    }

    @Test
    public void registerThenLogin() {
        open();
        // nanoTime modulo 100000000 gives a suffix of up to eight digits, so reruns do not reuse a
        // username.
        String n = "r" + System.nanoTime() % 100000000;
        v(R.id.tab_register).performClick();
        type(R.id.et_register_username, n);
        type(R.id.et_register_password, "abcdef");
        type(R.id.et_register_password_confirm, "abcdef");
        type(R.id.et_register_nickname, "新人");
        click(R.id.btn_register, R.string.register_success);
        // A successful registration returns to the login pane and empties all four registration
        // fields.
        assertEquals(View.VISIBLE, v(R.id.ll_login_content).getVisibility());
        for (int id : new int[]{R.id.et_register_username, R.id.et_register_password, R.id.et_register_password_confirm, R.id.et_register_nickname}) {
            assertEquals("", ((TextView) v(id)).getText().toString());
        }
        assertEquals(0, TestSupport.api("Login.userLogin", "user_login", n, "user_pass", "abcdef").getIntValue("code"));
    }

    @Test
    public void agreementLinksOpenPages() {
        open();
        TextView tip = v(R.id.login_tip);
        Spanned s = (Spanned) tip.getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (ClickableSpan c : spans) {
            // A span whose text is the privacy title wrapped in 《》 must load HtmlConfig.PRIVACY;
            // the other span must load HtmlConfig.SERVICE.
            boolean privacy = s.subSequence(s.getSpanStart(c), s.getSpanEnd(c)).toString()
                    .equals("《" + mActivity.getString(R.string.setting_privacy) + "》");
            c.onClick(tip);
            WebView w = Robolectric.buildActivity(WebViewActivity.class, shadowOf(mActivity).getNextStartedActivity())
                    .setup().get().findViewById(R.id.webView);
            assertEquals(privacy ? HtmlConfig.PRIVACY : HtmlConfig.SERVICE, shadowOf(w).getLastLoadedUrl());
        }
    }
}
