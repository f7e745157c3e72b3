/*
 * Shows the signed-in user's name, UID and live coin balance, and sends the user to the other
 * screens. If there is no Firebase user, it opens LoginActivity and finishes before anything else
 * is set up. The balance comes from the Realtime Database path users/<uid>/coins through a
 * listener that is added in onCreate and removed in onDestroy. The buttons open the withdraw,
 * profile and history screens, a store page, and a WhatsApp chat filled in with the account
 * details and the coin text currently on screen.
 */
package com.belnotix.withdrow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MainActivity extends AppCompatActivity {

    TextView coinsTxt, nameTxt, uidTxt;
    Button withdrawBtn, historyBtn, buycoinsBtn;

    ImageView whatsappBtn, pic;

    DatabaseReference coinsRef;
    ValueEventListener coinsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        coinsTxt = findViewById(R.id.coinsTxt);
        nameTxt = findViewById(R.id.nameTxt);
        uidTxt = findViewById(R.id.uidTxt);
        withdrawBtn = findViewById(R.id.withdrawBtn);
        historyBtn = findViewById(R.id.historyBtn);
        pic = findViewById(R.id.pic);
        whatsappBtn = findViewById(R.id.whatsappBtn);
        buycoinsBtn = findViewById(R.id.buycoinsBtn);




        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // User name + UID
        if (user != null) {
            // A null display name is shown as "Unknown" here, but the WhatsApp message below
            // concatenates getDisplayName() directly, so there a null becomes the text "null".
            nameTxt.setText("Name: " + (user.getDisplayName() != null ?
                    user.getDisplayName() : "Unknown"));
            uidTxt.setText("UID: " + user.getUid());
        } else {
            // User not logged in → redirect to LoginActivity
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning here skips adding the listener, so coinsListener stays null and
            // onDestroy's guard skips removing it.
            return; // stop further execution
        }

        // Fetch user coins
        coinsRef = FirebaseDatabase.getInstance().getReference("users")
                .child(user.getUid())
                .child("coins");
        // Fires once with the current value and again on every change. A stored 250 becomes "250
        // Coins", and a missing node shows "0 Coins". A cancelled read leaves the text as it was.
        coinsListener = coinsRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            coinsTxt.setText(snapshot.getValue() + " Coins");
                        } else {
                            coinsTxt.setText("0 Coins");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });

        // Withdraw button click
        withdrawBtn.setOnClickListener(v ->
                startActivity(new Intent(this, WithdrawActivity.class))
        );

        // Profile button click
        pic.setOnClickListener(v ->
                startActivity(new Intent(this, ProfileActivity.class))
        );

        historyBtn.setOnClickListener(v ->
                startActivity(new Intent(this, WithdrawHistoryActivity.class))
        );


        buycoinsBtn.setOnClickListener(v ->
        {
            String url = "https://play.google.com/store/apps/details?id=com.numberslidemaster.game";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        });


        whatsappBtn.setOnClickListener(v -> {

            // The lambda uses the user captured in onCreate, which is non-null here because the
            // null case returned. The coin line copies whatever the listener last displayed, so a
            // balance of 250 comes out as "Coins: 250 Coins".
            String message =
                    "Hello Admin,\n"
                            + "I need help regarding my account.\n\n"

                            + "Name: " + user.getDisplayName() + "\n"
                            + "UID: " + user.getUid() + "\n"
                            + "Coins: " + coinsTxt.getText().toString() + "\n"
                            + "Email: " + user.getEmail() + "\n\n"

                            + "Thank you.";
            message += "\nNumber Slide Master Withdrow Team \n";

            // Uri.encode percent-encodes the newlines and spaces so the whole message fits in the
            // single text query parameter.
            String url = "https://wa.me/15550100000?text=" + Uri.encode(message);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // coinsRef is only set after a user was found, and the null check on coinsListener keeps
        // the early-return path from calling removeEventListener.
        if (coinsListener != null) coinsRef.removeEventListener(coinsListener);
    }
}
