/*
 * Tests the home and withdraw screens for a signed-in account whose coins sit under
 * users/<uid>/coins. The home checks follow each button to the activity or link it starts, and
 * confirm a destroyed home screen no longer follows the coins. The withdraw checks cover the live
 * balance, each refusal in turn, and a good request's record, deduction and WhatsApp report. They
 * also cover two back-to-back submissions and a signed-out visitor. Submitting goes through the
 * Submit button, a payment-type dialog and its positive button.
 */
package com.belnotix.withdrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 4 and 5: the home screen's actions and a withdrawal request with its checks. */
public class HomeAndWithdrawTest extends AppTest {

    @Test
    public void homeActionsOpenTheirScreensAndMessages() {
        FirebaseUser user = signIn("ana@example.com", "secret1", "Ana");
        set("users/" + user.getUid() + "/coins", 300);
        MainActivity main = open(MainActivity.class);

        // Each click is checked straight away, because opened() takes the next started intent off
        // the queue, leaving the following click's intent next.
        main.findViewById(R.id.withdrawBtn).performClick();
        assertEquals(WithdrawActivity.class.getName(), opened(main));
        main.findViewById(R.id.historyBtn).performClick();
        assertEquals(WithdrawHistoryActivity.class.getName(), opened(main));
        main.findViewById(R.id.pic).performClick();
        assertEquals(ProfileActivity.class.getName(), opened(main));

        main.findViewById(R.id.buycoinsBtn).performClick();
        Intent store = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());

        main.findViewById(R.id.whatsappBtn).performClick();
        Uri help = nextStarted(main).getData();
        assertEquals("wa.me", help.getHost());
        String text = help.getQueryParameter("text");
        // The help text carries these profile lines in this order, with the coins read from the
        // database (300 here).
        assertTrue(text, text.contains("Name: Ana\nUID: " + user.getUid() + "\nCoins: 300 Coins\n"
                + "Email: ana@example.com"));
    }

    @Test
    public void aClosedHomeScreenStopsFollowingTheCoins() {
        FirebaseUser user = signIn("ana@example.com", "secret1", "Ana");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // After destroy the write of 50 coins must not reach the view, which keeps the initial 0
        // Coins.
        home.pause().stop().destroy();
        set("users/" + user.getUid() + "/coins", 50);
        assertEquals("0 Coins", ((TextView) home.get().findViewById(R.id.coinsTxt)).getText().toString());
    }

    @Test
    public void balanceFollowsTheCoins() {
        FirebaseUser user = signIn("ana@example.com", "secret1", "Ana");
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        TextView balance = withdraw.findViewById(R.id.balanceTxt);
        // With no coins node the balance reads 0, then follows the later write without reopening.
        assertEquals("Balance: 0 Coins", balance.getText().toString());
        set("users/" + user.getUid() + "/coins", 500);
        assertEquals("Balance: 500 Coins", balance.getText().toString());
    }

    @Test
    public void badRequestsAreRefusedAndWriteNothing() {
        FirebaseUser user = signIn("ana@example.com", "secret1", "Ana");
        set("users/" + user.getUid() + "/coins", 500);
        WithdrawActivity withdraw = open(WithdrawActivity.class);

        // Checks apply in this order: payment type, empty fields, the 200 minimum, then balance.
        // 600 against 500 fails only the last.
        submit(withdraw, 0, "", "");
        assertEquals("Select a payment type!", ShadowToast.getTextOfLatestToast());
        submit(withdraw, R.id.radioInstant, "300", "");
        assertEquals("Fill all fields", ShadowToast.getTextOfLatestToast());
        submit(withdraw, R.id.radioInstant, "150", "01700000000");
        assertEquals("Minimum withdraw is 200 coins", ShadowToast.getTextOfLatestToast());
        submit(withdraw, R.id.radio2x, "600", "01700000000");
        assertEquals("Not enough balance!", ShadowToast.getTextOfLatestToast());

        // A refusal writes no request, leaves the coins at 500, and keeps the screen open.
        assertNull(read("cashRequests"));
        assertEquals(500L, read("users/" + user.getUid() + "/coins"));
        assertTrue(!withdraw.isFinishing());
    }

    @Test
    public void goodRequestIsWrittenPaidAndReported() {
        FirebaseUser user = signIn("ana@example.com", "secret1", "Ana");
        set("users/" + user.getUid() + "/coins", 500);
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        ((Spinner) withdraw.findViewById(R.id.methodSpinner)).setSelection(1);

        // Spinner position 1 is Nagad, as the stored method confirms.
        submit(withdraw, R.id.radio2x, "300", "01700000000");

        Map<String, Object> requests = (Map<String, Object>) read("cashRequests");
        assertEquals(1, requests.size());
        String id = requests.keySet().iterator().next();
        Map<String, Object> request = (Map<String, Object>) requests.get(id);
        // The record has exactly eleven fields, with its own key repeated as id; numbers come back
        // from the database as Long.
        assertEquals(11, request.size());
        assertEquals(id, request.get("id"));
        assertEquals("Ana", request.get("user"));
        assertEquals("ana@example.com", request.get("email"));
        assertEquals(300L, request.get("amount"));
        assertEquals("Nagad", request.get("method"));
        assertEquals("01700000000", request.get("account"));
        assertEquals("2X Bonus Payment", request.get("paymentType"));
        assertEquals("100 Coins = 60 TK | Time: Next Month 18th", request.get("paymentInfo"));
        assertEquals("pending", request.get("status"));
        assertTrue(request.get("timestamp") instanceof Long);
        assertEquals(user.getUid(), request.get("uid"));
        // The coins drop by the amount: 500 - 300 = 200.
        assertEquals(200L, read("users/" + user.getUid() + "/coins"));

        // After writing, the screen opens a wa.me link whose text includes the new request id,
        // then toasts and finishes.
        Uri message = nextStarted(withdraw).getData();
        assertEquals("wa.me", message.getHost());
        assertTrue(message.getQueryParameter("text").contains("Request ID: " + id + "\n"));
        assertEquals("Withdraw request sent!", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void twoQuickRequestsAreBothPaid() {
        FirebaseUser user = signIn("ana@example.com", "secret1", "Ana");
        set("users/" + user.getUid() + "/coins", 1000);
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        ((EditText) withdraw.findViewById(R.id.amountEdt)).setText("200");
        ((EditText) withdraw.findViewById(R.id.accountEdt)).setText("01700000000");
        // Both taps happen before any idle, so both requests are in flight together. Both must be
        // written and both deducted, 1000 - 2 * 200 = 600, which fails if either reads a stale
        // balance.
        tapSubmit(withdraw, R.id.radioInstant);
        tapSubmit(withdraw, R.id.radioInstant);
        idle();
        assertEquals(2, ((Map<?, ?>) read("cashRequests")).size());
        assertEquals(600L, read("users/" + user.getUid() + "/coins"));
    }

    @Test
    public void withdrawAsksASignedOutUserToLogIn() {
        // Nobody is signed in here, since AppTest signs out before each test.
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        assertEquals("Please login!", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.isFinishing());
    }

    private static void submit(WithdrawActivity withdraw, int paymentType, String amount, String account) {
        ((EditText) withdraw.findViewById(R.id.amountEdt)).setText(amount);
        ((EditText) withdraw.findViewById(R.id.accountEdt)).setText(account);
        tapSubmit(withdraw, paymentType);
        // This idle runs the request, so unlike tapSubmit its outcome is visible when submit
        // returns.
        idle();
    }

    /** Submit, the payment type (0: none) and Continue; the request runs at the next idle. */
    private static void tapSubmit(WithdrawActivity withdraw, int paymentType) {
        withdraw.findViewById(R.id.submitBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (paymentType != 0) ((RadioButton) dialog.findViewById(paymentType)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
