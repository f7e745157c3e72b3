package com.belnotix.withdrow;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The launcher: reads maintenance_mode from Remote Config and opens MaintenanceActivity when it is
 * on, else MainActivity, which sends a signed-out user on to LoginActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    boolean isMaintenance = remoteConfig.getBoolean("maintenance_mode");
                    startActivity(new Intent(this,
                            isMaintenance ? MaintenanceActivity.class : MainActivity.class));
                    finish();
                });
    }
}
