/*
 * Tests the withdraw history screen against four requests. Three belong to the signed-in user,
 * with different days and statuses, and one belongs to another email and must never appear. The
 * tests cover order, the summary line, live updates, row text, colours and icons, search, status
 * and date filters, one notification per finished request, refresh, contact, and the signed-out
 * redirect. Helpers read the screen's filteredList for ids and force a layout to reach the bound
 * rows.
 */
package com.belnotix.withdrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 6 to 8: the withdraw history, its search and filters, and status notifications. */
public class HistoryTest extends AppTest {

    /**
     * 86,400,000 ms; the long suffix keeps expressions like noon - 2 * DAY in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Noon of a fixed day in the default time zone. Every request time is a whole number of days
     * from it, so date text and the date filter have known days.
     */
    private final long noon = new Calendar.Builder().setDate(2026, Calendar.MARCH, 10).setTimeOfDay(12, 0, 0).build().getTimeInMillis();

    /**
     * By time r2 (noon) is newest, then r3 (a day earlier), then r1 (two days earlier). r4 also
     * sits at noon but belongs to another email.
     */
    @Before
    public void threeRequestsAndAStrangers() {
        signIn("ana@example.com", "secret1", "Ana");
        request("r1", "ana@example.com", 300, "bKash", "01711111111", "Instant Payment", "success", noon - 2 * DAY);
        request("r2", "ana@example.com", 500, "Nagad", "01822222222", "2X Bonus Payment", "pending", noon);
        request("r3", "ana@example.com", 400, "Rocket", "01933333333", "", "rejected", noon - DAY);
        request("r4", "bo@example.com", 900, "Binance", "bo-wallet", "", "success", noon);
    }

    @Test
    public void listsTheUsersRequestsNewestFirstAndLive() {
        WithdrawHistoryActivity history = open(WithdrawHistoryActivity.class);
        TextView summary = history.findViewById(R.id.summaryTxt);
        assertEquals(List.of("r2", "r3", "r1"), ids(history));
        // The count covers all three of the user's requests, but the coin total sums only
        // successful ones: r1's 300.
        assertEquals("Total Withdraw: 3 (Coins: 300)", summary.getText().toString());

        set("cashRequests/r2/status", "success");
        // No reopen is needed because the screen follows the database. r2 succeeding lifts the
        // total to 300 + 500 = 800, and r5, a day after noon, goes to the top.
        request("r5", "ana@example.com", 250, "Binance", "ana-wallet", "", "pending", noon + DAY);
        assertEquals(List.of("r5", "r2", "r3", "r1"), ids(history));
        assertEquals("Total Withdraw: 4 (Coins: 800)", summary.getText().toString());
    }

    @Test
    public void rowsShowTheRequestInItsColours() {
        WithdrawHistoryActivity history = open(WithdrawHistoryActivity.class);
        View r2 = row(history, 0), r3 = row(history, 1), r1 = row(history, 2);
        assertEquals("Amount: 500 coins", text(r2, R.id.amountTxt));
        assertEquals("Method: Nagad", text(r2, R.id.methodTxt));
        assertEquals("Account: 01822222222", text(r2, R.id.accountTxt));
        assertTrue(text(r2, R.id.dateTxt).startsWith("10 Mar 2026, 12:00"));
        assertEquals("Payment Type: 2X Bonus Payment", text(r2, R.id.paymentTypeTxt));
        assertEquals(Color.parseColor("#FFD700"), color(r2, R.id.paymentTypeTxt));
        assertEquals("Pending", text(r2, R.id.statusTxt));
        assertEquals(Color.parseColor("#FFA000"), color(r2, R.id.statusTxt));
        assertEquals(R.drawable.ic_nagad, icon(r2));

        // r3 has an empty paymentType yet is labelled Instant, in the same cyan as r1's explicit
        // Instant Payment.
        assertEquals("Payment Type: Instant", text(r3, R.id.paymentTypeTxt));
        assertEquals(Color.parseColor("#30E0FF"), color(r3, R.id.paymentTypeTxt));
        assertEquals(Color.parseColor("#FF3D00"), color(r3, R.id.statusTxt));
        assertEquals(R.drawable.ic_rocket, icon(r3));
        assertEquals(Color.parseColor("#30E0FF"), color(r1, R.id.paymentTypeTxt));
        assertEquals("Success", text(r1, R.id.statusTxt));
        assertEquals(Color.parseColor("#00C853"), color(r1, R.id.statusTxt));
        assertEquals(R.drawable.ic_bkash, icon(r1));

        set("cashRequests/r1/status", "");
        // Fetching row 2 again after the write shows the row was rebound; an empty status gives an
        // empty label.
        assertEquals("", text(row(history, 2), R.id.statusTxt));
    }

    @Test
    public void searchAndFiltersNarrowTheList() {
        WithdrawHistoryActivity history = open(WithdrawHistoryActivity.class);
        EditText search = history.findViewById(R.id.searchBox);
        // Search ignores case and matches method, part of the account, or the amount. NAGAD finds
        // Nagad, 0193 finds r3's account, and 300 finds r1's amount.
        search.setText("NAGAD");
        history.findViewById(R.id.ic_search).performClick();
        assertEquals(List.of("r2"), ids(history));
        search.setText("0193");
        history.findViewById(R.id.ic_search).performClick();
        assertEquals(List.of("r3"), ids(history));
        search.setText("300");
        history.findViewById(R.id.ic_search).performClick();
        assertEquals(List.of("r1"), ids(history));

        // Items 1 to 3 keep success, pending and rejected, and item 0 shows all. The search text
        // is not applied on top: item 2 returns r2 although the box still says 300.
        filter(history, 1);
        assertEquals(List.of("r1"), ids(history));
        filter(history, 2);
        assertEquals(List.of("r2"), ids(history));
        filter(history, 3);
        assertEquals(List.of("r3"), ids(history));
        filter(history, 0);
        assertEquals(List.of("r2", "r3", "r1"), ids(history));

        // Item 4 opens a date picker; choosing the day before noon's day keeps only r3, stamped
        // one day earlier.
        filter(history, 4);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, Calendar.MARCH, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("r3"), ids(history));
    }

    @Test
    public void finishedRequestsNotifyOnceEach() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        open(WithdrawHistoryActivity.class);
        // Opening posts two notifications, for r1 (success) and r3 (rejected). Pending r2 posts
        // none, and neither does the other user's r4.
        assertEquals(2, shadowOf(manager).size());

        set("cashRequests/r1/amount", 350);
        // Editing another field and reopening adds nothing, so a request already notified is not
        // notified again. r2 later being rejected adds the third.
        open(WithdrawHistoryActivity.class);
        assertEquals(2, shadowOf(manager).size());

        set("cashRequests/r2/status", "rejected");
        assertEquals(3, shadowOf(manager).size());
    }

    @Test
    public void pullToRefreshLoadsAgainContactOpensWhatsAppAndAClosedScreenStopsListening() throws Exception {
        ActivityController<WithdrawHistoryActivity> screen = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup();
        idle();
        WithdrawHistoryActivity history = screen.get();
        SwipeRefreshLayout swipe = history.findViewById(R.id.swipeRefresh);
        // The listener is read from the private mListener field because setRefreshing(true) alone
        // does not call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(swipe.isRefreshing());
        // The spinner stays on until the reload completes at this idle, and the list keeps the
        // same three ids.
        idle();
        assertFalse(swipe.isRefreshing());
        assertEquals(List.of("r2", "r3", "r1"), ids(history));

        history.findViewById(R.id.fab_contact).performClick();
        assertEquals("wa.me", nextStarted(history).getData().getHost());

        NotificationManager manager = (NotificationManager) history.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the screen is destroyed, r2's change posts nothing, so the count stays at the two
        // from opening.
        screen.pause().stop().destroy();
        set("cashRequests/r2/status", "success");
        assertEquals(2, shadowOf(manager).size());
    }

    @Test
    public void historySendsASignedOutUserToSignIn() {
        FirebaseAuth.getInstance().signOut();
        WithdrawHistoryActivity history = open(WithdrawHistoryActivity.class);
        assertEquals(LoginActivity.class.getName(), opened(history));
    }

    /**
     * Writes the whole request under cashRequests/<id> in a single set, so listeners see the
     * complete record at once.
     */
    private static void request(String id, String email, int amount, String method, String account,
                                String paymentType, String status, long timestamp) {
        Map<String, Object> request = new HashMap<>(Map.of("id", id, "email", email, "amount", amount,
                "method", method, "account", account, "status", status, "timestamp", timestamp));
        request.put("paymentType", paymentType);
        set("cashRequests/" + id, request);
    }

    private static List<String> ids(WithdrawHistoryActivity history) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's data directly, so the asserted order is the filtered list, not what
        // happens to be drawn.
        for (WithdrawModel m : history.filteredList) ids.add(m.id);
        return ids;
    }

    private static void filter(WithdrawHistoryActivity history, int item) {
        history.findViewById(R.id.ic_filter).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        idle();
    }

    private static View row(WithdrawHistoryActivity history, int position) {
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // An explicit measure and layout at 1080 by 1920 makes the RecyclerView bind rows, so
        // findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    private static int icon(View row) {
        // The shadow reports the resource the drawable was created from, so icons compare with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.methodIcon)).getDrawable()).getCreatedFromResId();
    }
}
