/*
 * Keeps the user on a maintenance screen while a Remote Config flag says so, then opens
 * SplashActivity and finishes. The flag, title and message come from Firebase Remote Config, with
 * in-app defaults from an XML resource. A check runs at creation, on each Retry tap, and from a
 * handler loop that reposts itself every 5 seconds. The first check that reads the flag as false
 * stops the loop and leaves. A contact button opens a WhatsApp chat with a fixed message.
 */
package com.belnotix.withdrow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class MaintenanceActivity extends AppCompatActivity {

    FirebaseRemoteConfig remoteConfig;
    TextView maintTitle, maintMsg;
    Button btnRetry, btnContact;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so the runnable can touch views.
     */
    Handler handler = new Handler();
    Runnable autoCheckRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);

        maintTitle = findViewById(R.id.maintTitle);
        maintMsg = findViewById(R.id.maintMsg);
        btnRetry = findViewById(R.id.btnRetry);
        btnContact = findViewById(R.id.btnContact);

        setupRemoteConfig();
        setupButtons();
        autoCheckMaintenance();
    }

    // ================= REMOTE CONFIG =================
    private void setupRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // The minimum fetch interval matches the 5-second poll, so cached values are reused for no
        // longer than about one poll cycle.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(5)
                .build();

        remoteConfig.setConfigSettingsAsync(settings);

        // ডিফল্ট maintenance_mode এখানেই rakha hoy
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // onCreate then calls autoCheckMaintenance, which posts its runnable at once, so two
        // fetches start at launch.
        checkMaintenanceState();
    }


    // ================= REMOTE CONFIG FETCH =================
    private void checkMaintenanceState() {

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {

                    // These reads run whether the fetch succeeded or failed. After a failure they
                    // return the last activated values, or the XML defaults if nothing was ever
                    // activated.
                    boolean isMaintenance = remoteConfig.getBoolean("maintenance_mode");
                    String title = remoteConfig.getString("maintenance_title");
                    String message = remoteConfig.getString("maintenance_message");

                    maintTitle.setText(title);
                    maintMsg.setText(message);

                    // যদি maintenance_mode false → Splash screen
                    // A fetch that completes after the screen has left (a second Retry or a poll)
                    // starts nothing.
                    if (!isMaintenance && !isFinishing()) {
                        goToMainScreen();
                    }
                });
    }



    // ================= BUTTONS =================
    private void setupButtons() {

        // 🔁 Retry button
        btnRetry.setOnClickListener(v -> checkMaintenanceState());

        // 📞 WhatsApp contact
        btnContact.setOnClickListener(v -> {
            String msg = "Hello Admin, the app is showing maintenance mode.";
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://wa.me/15550100000?text=" + Uri.encode(msg)));
            startActivity(i);
        });
    }

    // ================= AUTO CHECK (5 SEC) =================
    private void autoCheckMaintenance() {

        autoCheckRunnable = new Runnable() {
            @Override
            public void run() {
                checkMaintenanceState();
                // Reschedules after every check, whatever the result, so polling goes on until
                // removeCallbacks runs.
                handler.postDelayed(this, 5000);
            }
        };

        handler.post(autoCheckRunnable);
    }

    // ================= MAIN SCREEN =================
    private void goToMainScreen() {
        // This stops future polls only. A fetch already started can still complete afterwards.
        handler.removeCallbacks(autoCheckRunnable);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This covers leaving the screen by other means, such as back, so the loop stops fetching
        // once the activity is destroyed.
        handler.removeCallbacks(autoCheckRunnable);
    }
}
