/*
 * Walks the app screen by screen. It seeds the maintenance_mode value and, if given, an account.
 * Then it starts from the launch intent, builds each activity and drains the main looper. It
 * prints the visible text and follows the next intent that activity started. The walk ends when no
 * intent was started or the intent names no class.
 */
package com.belnotix.withdrow;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric: {@code mvn test -Dtest=AppStart}. It launches the manifest's
 * launcher activity and then, as Android would, each activity the app asks for, printing the
 * visible texts of every screen. With -Demail=... -Dpassword=... (and -Dname=...) that account
 * exists and is typed into the sign-in screen; -Dmaintenance=true turns maintenance on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The property arrives as text, "false" when absent, and becomes the value SplashActivity
        // reads to choose its next screen.
        FirebaseRemoteConfig.getInstance()
                .setServerValue("maintenance_mode", System.getProperty("maintenance", "false"));
        String email = System.getProperty("email"), password = System.getProperty("password");
        // Without -Demail no account is added, and the sign-in screen is only printed, never
        // filled in.
        if (email != null) {
            FirebaseAuth.getInstance().addAccount(email, password, System.getProperty("name", "Player"));
        }

        Context app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity from creation to visible. The idle then runs posted
            // callbacks, such as a Remote Config or sign-in completion, before the screen is
            // printed.
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            shadowOf(getMainLooper()).idle();
            System.out.println("=== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
            // The form is typed and submitted only while email is still set. If sign-in fails, the
            // screen starts nothing and the loop ends after printing the toast.
            if (activity instanceof LoginActivity && email != null) {
                ((EditText) activity.findViewById(R.id.email)).setText(email);
                ((EditText) activity.findViewById(R.id.password)).setText(password);
                activity.findViewById(R.id.loginBtn).performClick();
                shadowOf(getMainLooper()).idle();
                // Clearing email makes sure the form is submitted at most once, even if the chain
                // comes back to LoginActivity.
                email = null;
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component, such as a web link, has no class to build, so its URI
            // is printed and the walk stops there.
            if (next != null && next.getComponent() == null) {
                System.out.println("=== opens " + next.getData());
                next = null;
            }
        }
    }

    private static void print(View view) {
        // Returning before the child walk skips a hidden view together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An empty field prints its hint instead, in brackets, so inputs stand apart from
            // plain labels.
            System.out.println("[" + (edit.length() > 0 ? edit.getText() : edit.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
