/*
 * Lets a signed-in user ask to cash out coins. A live listener keeps a copy of the user's coin
 * balance from the database, and the submit button opens a payment-type dialog whose Continue
 * button runs validation. Valid input goes to sendWithdrawRequest. It writes a pending entry under
 * cashRequests, then lowers the stored balance, opens a WhatsApp chat carrying the request details
 * and closes the screen. The balance check depends on userCoins from the listener, and the stored
 * entry depends on the two selectedPayment fields, so the dialog must set them before sending.
 */
package com.belnotix.withdrow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class WithdrawActivity extends AppCompatActivity {

    EditText amountEdt, accountEdt;
    Spinner methodSpinner;
    Button submitBtn;
    TextView balanceTxt;

    /**
     * Copy of the stored balance, updated by the listener set up in onCreate. It stays 0 until the
     * first value arrives, so any request made before then fails the balance check.
     */
    int userCoins = 0;
    final int MIN_WITHDRAW = 200;

    /**
     * Set by the dialog's Continue button before validateInputs runs, then copied into both the
     * stored request and the chat message.
     */
    String selectedPaymentType = "";
    String selectedPaymentInfo = "";

    DatabaseReference coinsRef;
    ValueEventListener coinsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        amountEdt = findViewById(R.id.amountEdt);
        accountEdt = findViewById(R.id.accountEdt);
        submitBtn = findViewById(R.id.submitBtn);
        balanceTxt = findViewById(R.id.balanceTxt);
        methodSpinner = findViewById(R.id.methodSpinner);

        // ===== Spinner Setup =====
        String[] methods = {"bKash", "Nagad", "Rocket", "Binance"};
        methodSpinner.setAdapter(new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_dropdown_item, methods));

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a user there is no uid for the balance path, so the screen closes before the
        // listener or the submit button is set up.
        if (user == null) {
            Toast.makeText(this, "Please login!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        coinsRef = FirebaseDatabase.getInstance().getReference("users")
                .child(user.getUid())
                .child("coins");
        coinsListener = coinsRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A missing coins node counts as a balance of 0, which no request of at
                        // least MIN_WITHDRAW can pass.
                        if (snapshot.exists()) {
                            userCoins = snapshot.getValue(Integer.class);
                            balanceTxt.setText("Balance: " + userCoins + " Coins");
                        } else {
                            userCoins = 0;
                            balanceTxt.setText("Balance: 0 Coins");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {}
                });

        submitBtn.setOnClickListener(v -> showPaymentTypeDialog());
    }

    // ====================== PAYMENT TYPE DIALOG (WOODEN DESIGN) ======================
    private void showPaymentTypeDialog() {

        View view = getLayoutInflater().inflate(R.layout.dialog_payment_type, null);

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.WoodenDialogTheme)
                .setView(view)
                .setPositiveButton("Continue", (d, w) -> {

                    RadioButton instant = view.findViewById(R.id.radioInstant);
                    RadioButton x2 = view.findViewById(R.id.radio2x);

                    // The dialog has already closed on Continue at this point, so the user taps
                    // submit again to retry.
                    if (!instant.isChecked() && !x2.isChecked()) {
                        Toast.makeText(this, "Select a payment type!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (instant.isChecked()) {
                        selectedPaymentType = "Instant Payment";
                        selectedPaymentInfo = "100 Coins = 30 TK | Time: 1h–24h";
                    }

                    // Checked after the instant case, so if both buttons were checked the 2X
                    // values would win.
                    if (x2.isChecked()) {
                        selectedPaymentType = "2X Bonus Payment";
                        selectedPaymentInfo = "100 Coins = 60 TK | Time: Next Month 18th";
                    }

                    validateInputs(); // Only proceed AFTER selecting payment type
                })
                .setNegativeButton("Cancel", null)
                .create();

        dialog.show();
    }

    // ====================== VALIDATE INPUTS ======================
    private void validateInputs() {

        String amtStr = amountEdt.getText().toString().trim();
        String account = accountEdt.getText().toString().trim();
        String method = methodSpinner.getSelectedItem().toString();

        if (amtStr.isEmpty() || account.isEmpty()) {
            Toast.makeText(this, "Fill all fields", Toast.LENGTH_SHORT).show();
            return;
        }

        int amount;
        try {
            amount = Integer.parseInt(amtStr);
        } catch (NumberFormatException e) {
            // Too many digits for an int: more than any balance.
            Toast.makeText(this, "Not enough balance!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The checks run in this order. With a balance of 300, an entry of 150 stops here, 500
        // stops at the balance check, and 250 goes on to be sent.
        if (amount < MIN_WITHDRAW) {
            Toast.makeText(this, "Minimum withdraw is 200 coins", Toast.LENGTH_SHORT).show();
            return;
        }

        if (amount > userCoins) {
            Toast.makeText(this, "Not enough balance!", Toast.LENGTH_SHORT).show();
            return;
        }

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        sendWithdrawRequest(amount, account, method, user);
    }

    // ====================== SEND WITHDRAW REQUEST ======================
    private void sendWithdrawRequest(int amount, String account, String method, FirebaseUser user) {

        // push() on the root only generates a unique key on the client and writes nothing there.
        // The key names the new node under cashRequests and is also stored as id, which the
        // history screen uses to remember which status notices it has already shown.
        String reqId = FirebaseDatabase.getInstance().getReference().push().getKey();

        Map<String, Object> request = new HashMap<>();

        request.put("id", reqId);
        request.put("user", user.getDisplayName());
        // The history screen finds this user's requests by querying on email, and it uses
        // timestamp for sorting and for its date filter.
        request.put("email", user.getEmail());
        request.put("amount", amount);
        request.put("method", method);
        request.put("account", account);
        request.put("paymentType", selectedPaymentType);
        request.put("paymentInfo", selectedPaymentInfo);
        request.put("status", "pending");
        request.put("timestamp", System.currentTimeMillis());
        request.put("uid", user.getUid());

        // If the write fails, only the error text is shown: the balance is left as it was and the
        // screen stays open for another try.
        FirebaseDatabase.getInstance()
                .getReference("cashRequests")
                .child(reqId)
                .setValue(request)
                .addOnSuccessListener(unused -> {

                    // The server subtracts from the stored balance, so a change made meanwhile (or a
                    // second request) is not overwritten by this screen's cached userCoins.
                    coinsRef.setValue(ServerValue.increment(-amount));

                    // Chat text that repeats the stored fields, including the request id under
                    // which the entry was saved.
                    String msg =
                            "🔔 New Withdrawal Request\n\n" +
                            "Request ID: " + reqId + "\n" +
                            "User: " + user.getDisplayName() + "\n" +
                            "Email: " + user.getEmail() + "\n" +
                            "Uid: "+ user.getUid() + "\n" +
                            "Amount: " + amount + " Coins\n" +
                            "Method: " + method + "\n" +
                            "Account: " + account + "\n" +
                            "Payment Type: " + selectedPaymentType + "\n" +
                            "Info: " + selectedPaymentInfo + "\n" +
                            "Status: Pending\n" +
                            "App Name: Number Slide Master\n";

                    // Uri.encode escapes the newlines, spaces and emoji so the whole message fits
                    // into the text query parameter.
                    String url = "https://wa.me/15550000000?text=" + Uri.encode(msg);

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);

                    Toast.makeText(this, "Withdraw request sent!", Toast.LENGTH_LONG).show();
                    // finish runs after the chat is launched, so coming back from the chat app
                    // does not return to this screen.
                    finish();
                })
                .addOnFailureListener(e -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When onCreate stopped early for a missing user, neither coinsRef nor the listener was
        // set, and the null check on the listener skips the removal.
        if (coinsListener != null) coinsRef.removeEventListener(coinsListener);
    }
}
