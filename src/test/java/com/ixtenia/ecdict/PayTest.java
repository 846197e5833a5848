/*
 * Exercises the donate checkout and its wallet dialog under Robolectric. Each test starts from the
 * app's tab screen through checkout(), and the wallet tests then go through wallet(), which sets
 * the static PayConnect.PAY_NAME and PAY_BALANCE before the dialog opens. The tests press views
 * they find by exact text or by a click listener, using recursive helpers. They then read the
 * latest toast, or wait with AppStart.waitFor until a dialog shows the expected failure text.
 * Several tests check that AppConfig.POP still reads "unpaid". BalanceDialogFragment.viewPager is
 * static, so every wallet helper reads whichever pager was opened last.
 */
package com.ixtenia.ecdict;

import static com.ixtenia.ecdict.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.framework.pay.PayConnect;
import com.ixtenia.framework.pay.PayTools;
import com.ixtenia.framework.pay.PayView;
import com.ixtenia.framework.pay.RsaSigner;
import com.ixtenia.framework.pay.login.BalanceDialogFragment;
import com.ixtenia.framework.pay.login.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The pay component from Home's donate button (PayView checkout; the billing servers are not
 * rebuilt, so each channel ends in the code's own failure message and the app stays not donated)
 * and its wallet (login, register and balance pages, whose sign-in gets the replacement's refusal).
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void donateButtonOpensCheckoutWithTheFilteredChannels() throws Exception {
        PayView pay = checkout();
        // Amount 10.0f passed by DonateUtil shows with two decimals, so the expected text is fixed
        // to that format.
        assertEquals("捐赠支持", ((TextView) pay.findViewById(R.id.goodsName)).getText().toString());
        assertEquals("￥10.00", ((TextView) pay.findViewById(R.id.amount)).getText().toString());
        // wallet (5) and Tenpay (4) are taken out, and below 500 yuan bank (1) stays instead of 6
        ListView list = (ListView) pay.findViewById(R.id.listView);
        // Items are collected and compared through List.toString, so both which channels appear
        // and their order are asserted.
        List<Object> channels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            channels.add(list.getAdapter().getItem(i));
        }
        assertEquals("[银联, 支付宝, 充值卡]", channels.toString());
    }

    @Test
    public void bankAndAlipayEndInTheCodesFailureDialog() throws Exception {
        PayView pay = checkout();
        // Rows 0 and 1 are the first two entries of the channel list asserted in the test above.
        for (int row = 0; row < 2; row++) {
            // Captured before the tap so the wait accepts only a dialog created afterwards;
            // otherwise row 1 would pass on row 0's leftover failure dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            tapChannel(pay, row);
            waitFor(() -> ShadowDialog.getLatestDialog() != before
                    && text(ShadowDialog.getLatestDialog()).contains("连接支付服务器失败，请重试。"));
        }
        // Both failed channel requests must leave the donated flag unchanged.
        assertEquals("unpaid", AppConfig.POP);
    }

    @Test
    public void cardDialogChecksTheInputBeforeItSubmits() throws Exception {
        PayView pay = checkout();
        tapChannel(pay, 2);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(text(card).contains("充值卡支付"));
        View submit = withText(card.getWindow().getDecorView(), "确定支付");
        List<EditText> fields = edits(card.getWindow().getDecorView());
        // With both fields empty, the first check fires before any length rule.
        submit.performClick();
        assertEquals("请输入充值卡序列号及密码", ShadowToast.getTextOfLatestToast());
        // Five-digit values pass the emptiness check but fail the length check, giving the second
        // toast.
        fields.get(0).setText("12345");
        fields.get(1).setText("12345");
        submit.performClick();
        assertEquals("充值卡序列号或密码位数不正确", ShadowToast.getTextOfLatestToast());
        // A ten-digit serial and an eight-digit password pass both checks, so the dialog goes on
        // to the server request.
        fields.get(0).setText("1234567890");
        fields.get(1).setText("12345678");
        submit.performClick();
        // No before-dialog is needed here because the card dialog itself never contains the
        // failure text.
        waitFor(() -> text(ShadowDialog.getLatestDialog()).contains("连接支付服务器失败，请重试。"));
        assertEquals("unpaid", AppConfig.POP);
    }

    @Test
    public void callServiceDialsAndBackLeavesTheCheckout() throws Exception {
        PayView pay = checkout();
        pay.findViewById(R.id.telephone).performClick();
        // Robolectric records the started intent instead of opening a dialer, so the action and
        // number can be read back.
        Intent dial = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        pay.findViewById(R.id.btn_back).performClick();
        // The back button finishes the checkout rather than navigating inside it.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void desAndRsaOfTheProtocolWork() throws Exception {
        // An eight-character key matches DES's eight-byte key, and decoding with the same key must
        // return the exact plain text.
        String sent = PayTools.getDesEncodeString("order_id=ecdict42", "12345678");
        assertFalse(sent.contains("order_id"));
        assertEquals("order_id=ecdict42", PayTools.getDesDecodeString(sent, "12345678"));
        // A fresh 1024-bit pair is made each run, so the signer and verifier are checked against
        // each other without any stored key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String data = "partner=\"p\"&out_trade_no=\"42\"&total_fee=\"10.00\"";
        // getEncoded gives PKCS#8 bytes for the private key and X.509 bytes for the public key,
        // both passed in Base64.
        String sign = RsaSigner.sign(data, Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        assertTrue(RsaSigner.verify(data, sign, publicKey));
        // Changing only the fee inside the signed data must make verification fail.
        assertFalse(RsaSigner.verify(data.replace("10.00", "0.01"), sign, publicKey));
    }

    @Test
    public void walletLoginChecksTheInputAndShowsTheRefusal() throws Exception {
        // A null name means logged out, so the dialog opens on page 1, the login page.
        wallet(checkout(), null, 0);
        assertEquals(1, BalanceDialogFragment.viewPager.getCurrentItem());
        // page() matches a TextView whose text begins with this title, because text() puts a bar
        // before each view's text.
        View login = page("余额钱包账号登录");
        List<EditText> fields = edits(login);
        View button = withText(login, "登    录");
        // Each row gives name, password and expected toast, tried in this order so each input
        // reaches the rule it targets.
        checkRulesThenSubmit(fields, button, new String[][] {
                { "", "", "请选择账号" },
                { "reader01", "", "请输入密码" },
                { "reader 01", "secret01", "账号中包含特殊字符，请重新输入" },
                { "read", "secret01", "账号长度至少6位，请重新输入！" },
                { "reader01", "12345", "密码长度至少6位，请重新输入！" },
                { "reader01", "secret_1", "密码只能为数字或字母，请重新输入" } });
        // The last, valid pair from checkRulesThenSubmit reaches the sign-in service, and its
        // refusal arrives as a dialog.
        waitFor(() -> text(ShadowDialog.getLatestDialog()).contains("登录服务暂不可用"));
        // A refused sign-in leaves the pager on the login page.
        assertEquals(1, BalanceDialogFragment.viewPager.getCurrentItem());
        // No saved-account file may be written when the sign-in is refused.
        assertTrue(new LocalStorage(login.getContext()).listFileNames(new LocalStorage(login.getContext()).getFilesPath()).isEmpty());
    }

    @Test
    public void walletRegisterChecksTheInputAndShowsTheRefusal() throws Exception {
        wallet(checkout(), null, 0);
        // The login page's register button moves the pager to page 0.
        withText(page("余额钱包账号登录"), "注    册").performClick();
        assertEquals(0, BalanceDialogFragment.viewPager.getCurrentItem());
        View register = page("余额钱包账号注册");
        List<EditText> fields = edits(register);
        // Looked up inside the register page, because the login page has a button with the same
        // label.
        View button = withText(register, "注    册");
        checkRulesThenSubmit(fields, button, new String[][] {
                { "", "", "账号不能为空！" },
                { "reader-01", "secret01", "账号中不能包含特殊字符，请重新输入" },
                { "reader01", "", "密码不能为空！" },
                { "reader01", "secret01secret01secret01secret01", "密码长度最多30位，请重新输入" } });
        waitFor(() -> text(ShadowDialog.getLatestDialog()).contains("登录服务暂不可用!"));
        // Cancel on the register page returns the pager to the login page.
        withText(register, "取    消").performClick();
        assertEquals(1, BalanceDialogFragment.viewPager.getCurrentItem());
    }

    @Test
    public void walletBalancePageShowsTheOrderAndItsPaymentsFail() throws Exception {
        PayView pay = checkout();
        try {
            // A name sets the logged-in state, so the dialog opens on page 2, the balance page,
            // showing the 20 balance as two decimals.
            wallet(pay, "reader01", 20f);
            assertEquals(2, BalanceDialogFragment.viewPager.getCurrentItem());
            View balance = page("余额支付");
            String shown = text(balance);
            for (String part : new String[] { "捐赠支持", "￥10.00", "reader01", "￥20.00", "展开充值方式" }) {
                // The whole page text is the failure message, so a missing part shows what the
                // page actually held.
                assertTrue(shown, shown.contains(part));
            }
            ListView channels = (ListView) balance.findViewById(R.id.blistView);
            // Tapping the expand control shows the recharge channel list and switches the toggle
            // label.
            balance.findViewById(R.id.bv_showex).performClick();
            assertEquals(View.VISIBLE, channels.getVisibility());
            assertEquals("收起充值方式", ((TextView) balance.findViewById(R.id.bv_showhide)).getText().toString());
            withText(balance, "余额支付").performClick();
            waitFor(() -> text(ShadowDialog.getLatestDialog()).contains("连接支付服务器失败，请重试。"));
            // bank, Alipay and Tenpay recharges ask for an amount; each request ends in the code's failure dialog
            for (int row = 0; row < 3; row++) {
                clickable(channels.getAdapter().getView(row, null, channels)).performClick();
                View amount = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                View confirm = withText(amount, "确    定");
                // Confirming with an empty amount only gives the toast and sends nothing.
                confirm.performClick();
                assertEquals("请输入您要充值的金额！", ShadowToast.getTextOfLatestToast());
                edits(amount).get(0).setText("5");
                // Captured so the wait below ignores the dialog that was already showing.
                AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
                confirm.performClick();
                // ProgressDialog is itself an AlertDialog, so the wait skips the progress
                // indicator and stops at the result dialog.
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                        && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
                assertEquals("连接充值服务器失败，请重试。", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            }
            // the phone-card recharge takes the card's numbers
            clickable(channels.getAdapter().getView(3, null, channels)).performClick();
            View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            List<EditText> fields = edits(card);
            // The same ten-digit serial and eight-digit password that pass the checkout card
            // checks are used here.
            fields.get(0).setText("1234567890");
            fields.get(1).setText("12345678");
            withText(card, "确定支付").performClick();
            waitFor(() -> text(ShadowDialog.getLatestDialog()).contains("连接充值服务器失败，请重试。"));
        } finally {
            // Reset in finally so later tests start with a logged-out wallet even when an
            // assertion above fails.
            PayConnect.PAY_NAME = null;
            PayConnect.PAY_BALANCE = 0;
        }
        assertEquals("unpaid", AppConfig.POP);
    }

    @Test
    public void savedAccountsAreListedPickedAndDeleted() throws Exception {
        PayView pay = checkout();
        LocalStorage storage = new LocalStorage(pay);
        // as LoginTask saves the accounts and the last one used after a successful sign-in
        storage.writeFile("reader01,secret01,null", "reader01", "/WanPuLogin", true);
        storage.writeFile("reader02,secret02,null", "reader02", "/WanPuLogin", true);
        // These preference keys hold the last-used account that the login page fills in on
        // opening.
        pay.getSharedPreferences("com.wanpu.login", 0).edit().putString("last_login_username", "reader02")
                .putString("last_login_password", "secret02").commit();
        wallet(pay, null, 0);
        View login = page("余额钱包账号登录");
        List<EditText> fields = edits(login);
        // The fields come from the preferences, not from the first saved file.
        assertEquals("reader02", fields.get(0).getText().toString());
        assertEquals("secret02", fields.get(1).getText().toString());
        // the list leaves out the last one used; a row picked fills both fields
        ListView names = dropdown(pay, login);
        // Two accounts are saved, but only one row shows because the last-used account is left
        // out.
        assertEquals(1, names.getAdapter().getCount());
        ViewGroup first = (ViewGroup) names.getAdapter().getView(0, null, names);
        // substring(1) drops the bar text() adds, so the row's text must be exactly the name.
        assertEquals("reader01", text(first).substring(1));
        // The row's first child picks the account; its second child is the delete mark used by
        // deleteFirstRow.
        first.getChildAt(0).performClick();
        assertEquals("reader01", fields.get(0).getText().toString());
        assertEquals("secret01", fields.get(1).getText().toString());
        // the row's delete mark asks first, then removes the saved account
        deleteFirstRow(dropdown(pay, login), "reader01");
        assertEquals(List.of("reader02"), storage.listFileNames(storage.getFilesPath()));
        // After deleting the picked account, the name field shows the last-used account again.
        assertEquals("reader02", fields.get(0).getText().toString());
        // the last one used, deleted too, is no longer filled in
        deleteFirstRow((ListView) shadowOf(pay.getApplication()).getLatestPopupWindow().getContentView(), "reader02");
        assertTrue(storage.listFileNames(storage.getFilesPath()).isEmpty());
        // Reopening the wallet reads the cleared storage and preferences, leaving the name field
        // empty.
        wallet(pay, null, 0);
        assertEquals("", edits(page("余额钱包账号登录")).get(0).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Home tab's donate button, as the user taps it: the checkout that DonateUtil opens. */
    private static PayView checkout() throws Exception {
        // AppStart.toTabs builds the tab activity; selecting the first tab and idling the main
        // looper runs its posted work before the button is read.
        ActivityController<EnglishTranstab> tabs = AppStart.toTabs();
        tabs.get().findViewById(R.id.tab_index_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View donate = tabs.get().findViewById(R.id.with_out);
        assertEquals(View.VISIBLE, donate.getVisibility());
        donate.performClick();
        // Robolectric only records the next intent, so the checkout activity is built from that
        // intent by hand.
        Intent next = shadowOf(tabs.get()).getNextStartedActivity();
        assertEquals(PayView.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, and the idle afterwards runs anything those
        // posted.
        PayView pay = Robolectric.buildActivity(PayView.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    /** Each rule's name and password give its toast; then a valid pair is submitted. */
    private static void checkRulesThenSubmit(List<EditText> fields, View button, String[][] rules) {
        for (String[] rule : rules) {
            fields.get(0).setText(rule[0]);
            fields.get(1).setText(rule[1]);
            button.performClick();
            // The failure message names the pair that gave the wrong toast.
            assertEquals(rule[0] + "/" + rule[1], rule[2], ShadowToast.getTextOfLatestToast());
        }
        // The valid pair is sent last; callers then wait for the service's answer dialog.
        fields.get(0).setText("reader01");
        fields.get(1).setText("secret01");
        button.performClick();
    }

    private static ListView dropdown(PayView pay, View login) {
        // The arrow opens a popup of saved accounts, and its content view is the ListView read
        // back through the application's shadow.
        withText(login, "▼").performClick();
        return (ListView) shadowOf(pay.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void deleteFirstRow(ListView names, String name) {
        ViewGroup row = (ViewGroup) names.getAdapter().getView(0, null, names);
        assertEquals(name, text(row).substring(1));
        // clickable descends to the first view in the delete-mark child that has a listener.
        clickable(row.getChildAt(1)).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要删除账号" + name + "吗？", String.valueOf(shadowOf(ask).getMessage()));
        // The positive button confirms, and idling the looper lets the removal and list refresh
        // finish.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapChannel(PayView pay, int row) {
        ListView list = (ListView) pay.findViewById(R.id.listView);
        // getView with no recycled view builds a fresh row, whose own click listener is pressed
        // instead of a ListView item click.
        clickable(list.getAdapter().getView(row, null, list)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The wallet dialog through the component's own entry (PayView.switchContent, which the
     * filtered-out wallet channel calls), with the given wallet name and balance (null: logged out).
     */
    private static void wallet(PayView pay, String name, float balance) throws Exception {
        // Set before switchContent because the dialog reads them when it picks its starting page.
        PayConnect.PAY_NAME = name;
        PayConnect.PAY_BALANCE = balance;
        // Order id, user, amount 10.0f and goods name passed here are what the balance page later
        // displays.
        pay.switchContent(pay, "ecdict1", "user1", 10.0f, "捐赠支持", "英汉词典捐赠支持", "", PayView.getPayResultListener());
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment is added under the tag "df", and the assertion checks it is actually
        // showing.
        BalanceDialogFragment dialog = (BalanceDialogFragment) pay.getSupportFragmentManager().findFragmentByTag("df");
        assertTrue(dialog.getDialog().isShowing());
    }

    /** The wallet pager's page that shows the given text. */
    private static View page(String shows) {
        ViewGroup pager = BalanceDialogFragment.viewPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The bar prefix ties the match to the start of one TextView's text, not the middle of
            // another's.
            if (text(pager.getChildAt(i)).contains("|" + shows)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + shows);
    }

    /**
     * Depth-first search for the first view with a click listener; returns null when none is
     * found.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches the whole text exactly, depth-first, so the first view in layout order wins when
     * labels repeat.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fields come back in layout order, so index 0 is the name or serial and index 1 the password.
     */
    private static List<EditText> edits(View view) {
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(edits(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static String text(Dialog dialog) {
        // A null dialog gives an empty string, so wait conditions can run before any dialog
        // exists.
        return dialog == null ? "" : text(dialog.getWindow().getDecorView());
    }

    /**
     * EditText is a TextView, so typed field contents appear in this text too, each behind a bar.
     */
    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append('|').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
