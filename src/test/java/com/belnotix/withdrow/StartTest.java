/*
 * Checks the first three screens: the splash's maintenance check, signing in and the home screen.
 * Each test sets up Firebase state first: a Remote Config flag, an account or a database value. It
 * then opens an activity and checks which activity it starts, what it shows or which toast it
 * raises.
 */
package com.belnotix.withdrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 3: the splash's maintenance check, signing in and the home screen. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensMaintenanceOrHomeByServerFlag() {
        // The flag is set as a server value, which getBoolean only sees after fetchAndActivate, so
        // this also checks that the splash fetches before it decides.
        FirebaseRemoteConfig.getInstance().setServerValue("maintenance_mode", "true");
        SplashActivity splash = open(SplashActivity.class);
        assertEquals(MaintenanceActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());

        // Remote Config is one shared instance, so the true set above stays in force until it is
        // overwritten here.
        FirebaseRemoteConfig.getInstance().setServerValue("maintenance_mode", "false");
        splash = open(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), opened(splash));
    }

    @Test
    public void signInNeedsBothFieldsAndTheRightPassword() {
        // The three clicks below try a missing password, then a wrong one, then secret1.
        FirebaseAuth.getInstance().addAccount("ana@example.com", "secret1", "Ana");
        LoginActivity login = open(LoginActivity.class);
        EditText email = login.findViewById(R.id.email), password = login.findViewById(R.id.password);

        email.setText("ana@example.com");
        login.findViewById(R.id.loginBtn).performClick();
        idle();
        assertEquals("Enter email and password", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        login.findViewById(R.id.loginBtn).performClick();
        idle();
        // Only the prefix is fixed, because the rest of the toast is the error message that the
        // sign-in task fails with.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login failed: "));
        // A failed sign-in must start no activity.
        assertEquals(null, nextStarted(login));

        password.setText("secret1");
        login.findViewById(R.id.loginBtn).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), opened(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void homeShowsTheUserAndFollowsTheCoins() {
        FirebaseUser user = signIn("ana@example.com", "secret1", "Ana");
        MainActivity main = open(MainActivity.class);
        TextView coins = main.findViewById(R.id.coinsTxt);
        assertEquals("Name: Ana", ((TextView) main.findViewById(R.id.nameTxt)).getText().toString());
        assertEquals("UID: " + user.getUid(), ((TextView) main.findViewById(R.id.uidTxt)).getText().toString());
        // No coins value has been written for this user yet, so 0 is expected.
        assertEquals("0 Coins", coins.getText().toString());

        set("users/" + user.getUid() + "/coins", 750);
        // The label follows the user's coins in the database, so the write of 750 must show up
        // without reopening the screen.
        assertEquals("750 Coins", coins.getText().toString());
    }

    @Test
    public void homeSendsASignedOutUserToSignIn() {
        // No one is signed in here, so the home screen must hand over to sign-in and close itself.
        MainActivity main = open(MainActivity.class);
        assertEquals(LoginActivity.class.getName(), opened(main));
        assertTrue(main.isFinishing());
    }
}
