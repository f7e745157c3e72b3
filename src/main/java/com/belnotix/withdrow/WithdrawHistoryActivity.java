/*
 * Shows the signed-in user's withdrawal requests, read live from cashRequests by matching the
 * stored email, newest first. A summary line gives the request count and the coins in completed
 * requests. Every database update rebuilds fullList and copies it into filteredList, the list the
 * adapter draws. It then posts a local notification for any request that has become successful or
 * rejected, and a SharedPreferences flag per status and request id stops each notice from
 * repeating across launches. Search and the filter dialog each rebuild filteredList from fullList,
 * and pull-to-refresh swaps in a fresh listener.
 */
package com.belnotix.withdrow;

import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;

public class WithdrawHistoryActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    WithdrawAdapter adapter;
    /**
     * fullList holds every loaded request. filteredList is the adapter's own list and is only
     * changed in place, never replaced.
     */
    ArrayList<WithdrawModel> fullList = new ArrayList<>();
    ArrayList<WithdrawModel> filteredList = new ArrayList<>();

    TextView summaryTxt;
    ImageView icSearch, icFilter;
    EditText searchBox;

    FirebaseUser user;

    int totalAmount = 0, totalRequests = 0;
    SwipeRefreshLayout refreshLayout;

    /**
     * Used only by the date filter. The defaults cover every timestamp until a day is picked.
     */
    Long startDate = 0L, endDate = Long.MAX_VALUE;

    /**
     * Kept so the listener can be removed from the same query on refresh and in onDestroy.
     */
    Query historyQuery;
    ValueEventListener historyListener;
    /**
     * Added to each notification id and never reset while the screen exists.
     */
    int notificationCount = 0;

    // ---------------------- NOTIFICATION STORAGE ----------------------
    private boolean isNotified(String status, String id) {
        // Flags are keyed as the status, an underscore and the request id, so a request's success
        // and rejected notices are tracked separately.
        SharedPreferences pref = getSharedPreferences("notify_pref", MODE_PRIVATE);
        return pref.getBoolean(status + "_" + id, false);
    }

    private void saveNotified(String status, String id) {
        SharedPreferences pref = getSharedPreferences("notify_pref", MODE_PRIVATE);
        pref.edit().putBoolean(status + "_" + id, true).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);

        recyclerView = findViewById(R.id.recyclerView);
        summaryTxt = findViewById(R.id.summaryTxt);
        icSearch = findViewById(R.id.ic_search);
        icFilter = findViewById(R.id.ic_filter);
        searchBox = findViewById(R.id.searchBox);
        refreshLayout = findViewById(R.id.swipeRefresh);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WithdrawAdapter(filteredList);
        recyclerView.setAdapter(adapter);

        user = FirebaseAuth.getInstance().getCurrentUser();
        // The history query needs the user's email, so without a user the screen goes to login and
        // stops before any listener is attached.
        if (user == null) {
            Toast.makeText(this, "Login required!", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        findViewById(R.id.fab_contact).setOnClickListener(v -> {
            String msg = "Hello admin, I need help with Number Slide Master withdrawal.";
            // Opens a WhatsApp chat with a preset help message encoded into the text parameter.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/15550000000?text=" + Uri.encode(msg)));
            startActivity(i);
        });

        loadHistoryLive();

        // A refresh runs the same load, which removes the old listener first.
        refreshLayout.setOnRefreshListener(this::loadHistoryLive);

        setupSearch();
        setupFilter();
    }

    // ---------------------- SEARCH ----------------------
    private void setupSearch() {
        icSearch.setOnClickListener(v -> {
            String q = searchBox.getText().toString().trim().toLowerCase();
            // A null type applies the text match alone. Since filterList always starts again from
            // fullList, a search drops any status or date filter chosen before it.
            filterList(q, null);
        });
    }

    // ---------------------- FILTER ----------------------
    private void setupFilter() {
        icFilter.setOnClickListener(v -> {
            // Item positions map to the index checks below. The filters pass an empty query, so
            // choosing one clears any text search.
            String[] items = {"All", "Success", "Pending", "Rejected", "Filter by Date"};
            new AlertDialog.Builder(WithdrawHistoryActivity.this)
                    .setTitle("Filter")
                    .setItems(items, (dialog, index) -> {
                        if (index == 0) filterList("", "all");
                        if (index == 1) filterList("", "success");
                        if (index == 2) filterList("", "pending");
                        if (index == 3) filterList("", "rejected");
                        if (index == 4) showDatePicker();
                    }).show();
        });
    }

    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dp = new DatePickerDialog(this, (view, y, m, d) -> {
            Calendar s = Calendar.getInstance();
            // DatePicker months are zero-based like Calendar's, so y, m and d go in unchanged.
            // Start is midnight and end is the day's last millisecond, in the device time zone, so
            // a request made at any moment of that day matches.
            s.set(y, m, d, 0, 0, 0);
            s.set(Calendar.MILLISECOND, 0);
            startDate = s.getTimeInMillis();

            Calendar e = Calendar.getInstance();
            e.set(y, m, d, 23, 59, 59);
            e.set(Calendar.MILLISECOND, 999);
            endDate = e.getTimeInMillis();

            filterList("", "date");

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        dp.show();
    }

    private void filterList(String query, String type) {
        filteredList.clear();

        for (WithdrawModel m : fullList) {

            boolean match = true;

            // Matches on the lowercased method and account, or on the amount's digits, so a query
            // of 50 matches both 250 and 500 coins.
            if (!query.isEmpty()) {
                if (!(m.method.toLowerCase().contains(query) ||
                        m.account.toLowerCase().contains(query) ||
                        String.valueOf(m.amount).contains(query))) {
                    match = false;
                }
            }

            if (type != null) {
                switch (type) {
                    case "success": match &= m.status != null && (m.status.equalsIgnoreCase("success")||m.status.equalsIgnoreCase("successful")||m.status.equalsIgnoreCase("complete")); break;
                    case "pending": match &= m.status != null && m.status.equalsIgnoreCase("pending"); break;
                    case "rejected": match &= m.status != null && m.status.equalsIgnoreCase("rejected"); break;
                    case "date":
                        match &= m.timestamp >= startDate && m.timestamp <= endDate; break;
                    // This resets match to true whatever came before. The query is always empty on
                    // this path.
                    case "all": match = true; break;
                }
            }

            if (match)
                filteredList.add(m);
        }

        // The adapter holds filteredList itself, so a full change notice is enough for it to
        // redraw.
        adapter.notifyDataSetChanged();
    }

    // ---------------------- LIVE LOAD ----------------------
    private void loadHistoryLive() {
        // Each of the listener's callbacks turns the spinner off again.
        refreshLayout.setRefreshing(true);

        // A refresh replaces the live listener instead of adding one more.
        if (historyListener != null) historyQuery.removeEventListener(historyListener);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("cashRequests");
        // Matches the email field that the withdraw screen writes with each request.
        historyQuery = ref.orderByChild("email").equalTo(user.getEmail());
        historyListener = historyQuery
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        fullList.clear();
                        totalAmount = 0;
                        totalRequests = 0;

                        for (DataSnapshot snap : snapshot.getChildren()) {
                            WithdrawModel m = snap.getValue(WithdrawModel.class);
                            // A child that cannot be read as a model is skipped and is not
                            // counted.
                            if (m == null) continue;

                            fullList.add(m);
                            totalRequests++;

                            if (m.status != null &&
                                    (m.status.equalsIgnoreCase("success")
                                            || m.status.equalsIgnoreCase("successful")
                                            || m.status.equalsIgnoreCase("complete"))) {
                                // Only completed requests add to the coin total. For example,
                                // three requests of which 200 and 300 succeeded show Total
                                // Withdraw: 3 (Coins: 500).
                                totalAmount += m.amount;
                            }
                        }

                        // Sorted by descending timestamp, so the newest request comes first.
                        fullList.sort((a, b) -> Long.compare(b.timestamp, a.timestamp));

                        summaryTxt.setText("Total Withdraw: " + totalRequests +
                                " (Coins: " + totalAmount + ")");

                        // Each update resets the view to the full list, so any search or filter in
                        // use is cleared whenever the data changes.
                        filteredList.clear();
                        filteredList.addAll(fullList);
                        adapter.notifyDataSetChanged();

                        refreshLayout.setRefreshing(false);

                        // ===== CONNECT NOTIFICATIONS ===== //
                        checkStatusNotifications(fullList);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    // ====================== NOTIFICATION ENGINE ======================
    private void checkStatusNotifications(ArrayList<WithdrawModel> list) {

        for (WithdrawModel m : list) {

            // Without an id there is no key to remember the notice by, so such records never
            // notify.
            if (m.id == null || m.status == null) continue;

            String id = m.id;

            // SUCCESS NOTIFICATION
            if (m.status.equalsIgnoreCase("success")
                    || m.status.equalsIgnoreCase("successful")
                    || m.status.equalsIgnoreCase("complete")) {
                // The flag is checked before sending and set after, so each request gets at most
                // one success notice on this device, even though every update and every launch
                // walks the whole list. Pending requests produce nothing.
                if (!isNotified("success", id)) {
                    sendNotification("Withdraw Successful", "Your withdrawal (" + m.amount + " coins) is completed.");
                    saveNotified("success", id);
                }
            }

            // REJECTED NOTIFICATION
            if (m.status.equalsIgnoreCase("rejected")) {
                if (!isNotified("rejected", id)) {
                    sendNotification("Withdraw Rejected", "Your withdrawal request was rejected.");
                    saveNotified("rejected", id);
                }
            }
        }
    }

    // ====================== SHOW NOTIFICATION ======================
    private void sendNotification(String title, String message) {

        String channelId = "withdraw_status_channel";

        NotificationManager nm =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist from Android O onward. Creating one again with an existing id does not
        // add a second channel, so the call is repeated for every notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(
                    channelId,
                    "Withdraw Status",
                    NotificationManager.IMPORTANCE_HIGH
            );
            nm.createNotificationChannel(ch);
        }

        // setAutoCancel removes the notice when it is tapped. For the id, the int cast keeps only
        // the low 32 bits of the clock, and the post-increment adds 0 to the first notice and 1 to
        // the next, so two sent in the same millisecond get ids t and t+1.
        NotificationCompat.Builder n =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_app)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true);

        // The count keeps notifications posted in the same millisecond apart.
        nm.notify((int) System.currentTimeMillis() + notificationCount++, n.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // historyListener stays null when onCreate left early for a missing user, so nothing is
        // removed in that case.
        if (historyListener != null) historyQuery.removeEventListener(historyListener);
    }
}
