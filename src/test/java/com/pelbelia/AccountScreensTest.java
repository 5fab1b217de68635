/*
 * Each test creates a fresh account, opens one screen through MeTabTest.open and drives it with
 * real clicks, then reads the results back from toasts, dialogs and view text. tap is used for
 * every click, so each click clears the debounce and its posted work has run before the next
 * assertion. The screens talk to the test API server, so prices, plan lists and results come from
 * that server's data.
 */
package com.pelbelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.main.R;
import com.pelbelia.main.activity.*;
import com.pelbelia.main.custom.FourBoxBorderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;

/** The account screens opened from the me tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AccountScreensTest {

    /**
     * entry is passed straight to MeTabTest.open; the tests use 1 to 6 for the different screens.
     * With teen set, teenagerType 1 is stored for the account before the screen opens, so the
     * screen starts in teenager mode.
     */
    private static <T extends Activity> T open(int entry, Class<T> cls, boolean teen) {
        // a[0] and a[1] are sent as uid and token in the update call below.
        String[] a = TestSupport.newAccount("as", "昵称测试");
        if (teen) {
            TestSupport.api("User.updateFields", "uid", a[0], "token", a[1], "fields", "{\"teenagerType\":1}");
        }
        return MeTabTest.open(a, entry, cls);
    }

    // ClickUtil drops clicks less than 500 ms apart
    private static void tap(View v) throws InterruptedException {
        // Sleeping 510 ms clears that window with a little margin, and idling the main looper runs
        // whatever the click posted before the caller asserts.
        Thread.sleep(510);
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(Object root, int id) {
        // Takes either an Activity or a View as root, so the same helper reads text from screens,
        // list rows and dialog decor views.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static View item(RecyclerView rv, int i) {
        // Returns the row only if it has been bound; an unbound position gives a null holder and
        // this call throws, which is why the avatar test enlarges the list first.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View dialog() {
        // Uses the decor view of the latest dialog so that findViewById searches the whole dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void editNicknameKeepsPurchaseChecks() throws Exception {
        EditNicknameActivity a = open(1, EditNicknameActivity.class, false);
        EditText et = a.findViewById(R.id.et_nickname);
        // The field starts filled with the nickname the account was created with.
        assertEquals("昵称测试", et.getText().toString());
        tap(a.findViewById(R.id.btn_clear));
        assertEquals("", et.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btn_clear).getVisibility());
        // With an empty field, save only shows the prompt toast; once a name is entered, the new
        // account has no rename cards left and gets the purchase toast.
        tap(a.findViewById(R.id.btn_save));
        assertEquals("请输入昵称", toast());
        et.setText("新名字");
        tap(a.findViewById(R.id.btn_save));
        assertEquals("您的改名卡已用完，请先购买", toast());
        CompoundButton sw = a.findViewById(R.id.switch_colorful_nickname);
        // Turning the colorful nickname on with nothing bought shows the expiry toast and switches
        // it back off.
        tap(sw);
        assertTrue(ShadowToast.showedToast("炫彩昵称已过期，请先购买"));
        assertFalse(sw.isChecked());
        tap(a.findViewById(R.id.btn_buy_now));
        // Options map to pay texts in steps of 100 coins: i = 0 selects option_10 and expects 100,
        // and i = 2 selects option_30 and expects 300.
        int[] options = {R.id.option_10, R.id.option_20, R.id.option_30};
        for (int i = 0; i < 3; i++) {
            tap(dialog().findViewById(options[i]));
            assertEquals("支付" + (i + 1) + "00金币", text(dialog(), R.id.btn_pay));
        }
        // Paying with option_30 still selected shows the 300-coin message and closes the dialog.
        tap(dialog().findViewById(R.id.btn_pay));
        assertEquals("购买30天炫彩昵称，需要300金币", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // For a teenager account the same pay tap is refused with the teenager toast, and the
        // dialog stays open.
        a = open(1, EditNicknameActivity.class, true);
        tap(a.findViewById(R.id.btn_buy_now));
        tap(dialog().findViewById(R.id.btn_pay));
        assertEquals("青少年模式下不可充值", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vipPlansAndPay() throws Exception {
        VipOpenActivity a = open(2, VipOpenActivity.class, false);
        RecyclerView rv = a.findViewById(R.id.recyclerView_vip_plan);
        assertEquals(3, rv.getAdapter().getItemCount());
        // mPayList is read by reflection because the pay button text is checked only after the
        // payment methods have loaded.
        java.lang.reflect.Field pays = VipOpenActivity.class.getDeclaredField("mPayList");
        pays.setAccessible(true);
        TestSupport.waitFor(() -> pays.get(a) != null);
        // Before any tap, the default plan gives a pay text of 25.
        assertEquals("支付25元", text(a, R.id.btn_pay));
        // Selecting plan 1 recolors the prices: only the selected row gets the highlight color,
        // and the other two keep the gray.
        tap(item(rv, 1));
        for (int i = 0; i < 3; i++) {
            TextView price = item(rv, i).findViewById(R.id.current_price);
            assertEquals(i == 1 ? 0xFFDEBAFF : 0xFF9CA5B4, price.getCurrentTextColor());
        }
        // The summary follows the selection: price 68, original price 90 and the 3-month duration
        // label.
        assertEquals("68", text(a, R.id.tv_selected_price));
        assertEquals("¥90", text(a, R.id.tv_original_price));
        assertEquals("3个月会员:", text(a, R.id.tv_selected_duration));
        assertEquals("支付68元", text(a, R.id.btn_pay));
        tap(a.findViewById(R.id.btn_pay));
        // The pay dialog repeats the amount and the plan name.
        assertEquals("68元", text(dialog(), R.id.tv_amount));
        assertEquals("3个月会员", text(dialog(), R.id.tv_coin));

        tap(open(2, VipOpenActivity.class, true).findViewById(R.id.btn_pay));
        assertEquals("青少年模式下不可充值", toast());
    }

    @Test
    public void avatarFramesAndPurchase() throws Exception {
        AvatarDecorationActivity a = open(3, AvatarDecorationActivity.class, false);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // With no frame selected, purchase opens no dialog.
        tap(a.findViewById(R.id.btn_purchase));
        assertNull(ShadowDialog.getLatestDialog());
        // Tapping row 0 and then row 2 leaves row 2 selected.
        tap(item(rv, 0));
        tap(item(rv, 2));
        // idleFor runs main-looper tasks scheduled up to one second ahead, so delayed work from
        // the taps has finished before alpha is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Laying the list out 5000 px tall binds all ten rows, so item() finds a holder for each
        // one.
        rv.layout(0, 0, rv.getWidth(), 5000);
        for (int i = 0; i < 10; i++) {
            View v = item(rv, i);
            assertEquals("10金币7天", text(v, R.id.price));
            // Row i shows mipmap a(i+1); for example row 0 uses a1.
            int frame = a.getResources().getIdentifier("a" + (i + 1), "mipmap", a.getPackageName());
            assertEquals(frame, shadowOf(((ImageView) v.findViewById(R.id.frame)).getDrawable()).getCreatedFromResId());
            // Only the selected row 2 is fully opaque; every other row is drawn at 0.8.
            assertEquals(i == 2 ? 1f : 0.8f, v.getAlpha(), 0.001);
        }
        assertEquals("双龙霸主", text(item(rv, 2), R.id.name));
        assertEquals("10", text(a, R.id.coin_amount));
        tap(a.findViewById(R.id.btn_purchase));
        // The pay dialog appears asynchronously, so the test waits for it; 10 coins are priced at
        // 1.00.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("1.00元", text(dialog(), R.id.tv_amount));
        assertEquals("10金币", text(dialog(), R.id.tv_coin));
    }

    @Test
    public void feedbackImagesAndSubmit() throws Exception {
        FeedbackActivity a = open(5, FeedbackActivity.class, false);
        View add = a.findViewById(R.id.fl_add_image);
        // The add button's grandparent container must have a FourBoxBorderView as its first child.
        assertTrue(((ViewGroup) add.getParent().getParent()).getChildAt(0) instanceof FourBoxBorderView);
        int[] slots = {R.id.fl_image_1, R.id.fl_image_2, R.id.fl_image_3};
        // Picks alternate by i % 2: i = 0 and 2 choose list item 0, which starts ACTION_PICK, and
        // i = 1 chooses item 1, which starts image capture. Each pick is answered with a one-byte
        // file URI, and image slot i must then show.
        for (int i = 0; i < 3; i++) {
            tap(add);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i % 2, 0);
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(i % 2 == 0 ? Intent.ACTION_PICK : "android.media.action.IMAGE_CAPTURE", pick.getAction());
            File f = new File(a.getCacheDir(), "pick" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(i);
            }
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            assertEquals(View.VISIBLE, a.findViewById(slots[i]).getVisibility());
        }
        // After three images the add button is hidden.
        assertEquals(View.GONE, add.getVisibility());
        // Deleting the first image moves the others up: slot 2 stays visible, slot 3 hides and the
        // add button returns.
        tap(a.findViewById(R.id.iv_delete_1));
        assertEquals(View.VISIBLE, a.findViewById(slots[1]).getVisibility());
        assertEquals(View.GONE, a.findViewById(slots[2]).getVisibility());
        assertEquals(View.VISIBLE, add.getVisibility());

        // Blank text, short text and long text each give their matching toast; only the long text
        // submits and finishes the activity.
        String[] texts = {"  ", "太短了", "这是一条足够长的反馈内容"};
        String[] toasts = {"请填写反馈内容", "反馈内容至少需要10个字", "提交成功"};
        for (int i = 0; i < 3; i++) {
            ((EditText) a.findViewById(R.id.et_feedback_content)).setText(texts[i]);
            tap(a.findViewById(R.id.btn_submit));
            assertEquals(toasts[i], toast());
            assertEquals(i == 2, a.isFinishing());
        }
    }

    @Test
    public void contactServiceDialsAndCopies() throws Exception {
        ContactServiceActivity a = open(6, ContactServiceActivity.class, false);
        // The phone button launches ACTION_DIAL with a tel: URI instead of placing the call
        // itself.
        tap(a.findViewById(R.id.btn_phone_service));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());
        // The email button copies the address shown on screen to the primary clip.
        tap(a.findViewById(R.id.btn_email_service));
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        assertEquals(text(a, R.id.tv_email_address), cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void incomeDetailShowsTitle() {
        assertEquals("收支明细", text(open(4, WalletIncomeDetailActivity.class, false), R.id.titleView));
    }
}
