/*
 * Base for the screen tests: before each test the database is reset and nobody is signed in. Its
 * static helpers sign in, open a screen, and drain the main looper. They also write or read a
 * database path so the result is ready when the call returns. Asynchronous callbacks only run at
 * idle(), which is why open, set and read each end with it.
 */
package com.belnotix.withdrow;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Shared set-up for the screen tests: an empty database, nobody signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void emptyServer() {
        FirebaseDatabase.reset();
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Returns the user from addAccount; tests build users/<uid> paths from its uid.
     */
    static FirebaseUser signIn(String email, String password, String name) {
        FirebaseUser user = FirebaseAuth.getInstance().addAccount(email, password, name);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
        return user;
    }

    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The class of the next activity the screen asked Android to start. */
    static String opened(Activity activity) {
        // A screen that started nothing, or an intent without a component, throws
        // NullPointerException here and fails the test.
        return nextStarted(activity).getComponent().getClassName();
    }

    static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    static Object read(String path) {
        // A one-slot array lets the anonymous listener hand back the value, as captured locals
        // must be effectively final. It stays null when the path holds no data or the read is
        // cancelled.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }
}
