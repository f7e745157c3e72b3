/*
 * Tests ProfileActivity for a user signed in before each test. It covers the loaded record with a
 * level counter that steps up to the stored value, and the defaults shown when the record is
 * missing, refused or unanswered. It also covers copying the uid, editing the name, changing or
 * resetting the password, and signing out. Helpers press the screen's buttons and drive the latest
 * AlertDialog, and idleFor advances looper time where the screen animates or waits.
 */
package com.belnotix.withdrow;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 9 to 13: the profile's load and fallbacks, copy UID, edit name, password and sign out. */
public class ProfileTest extends AppTest {

    private FirebaseUser user;

    @Before
    public void signedIn() {
        user = signIn("ana@example.com", "secret1", "Ana");
    }

    @Test
    public void showsTheRecordAndCountsTheLevelUp() {
        set("users/" + user.getUid(), Map.of("displayName", "Ana Gamer", "email", "ana@example.com",
                "uid", user.getUid(), "coins", 750, "level", 3, "photoUrl", "", "joined", 20260101));
        // The watcher is attached after create() and before start(), so every level text set from
        // then on is recorded.
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).create();
        List<String> levels = new ArrayList<>();
        TextView level = screen.get().findViewById(R.id.levelText);
        level.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                levels.add(s.toString());
            }
        });
        ProfileActivity profile = screen.start().resume().visible().get();
        // A second of looper time lets the counter step 1, 2, 3 up to the stored level and brings
        // the stats card to full opacity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("Level: 1", "Level: 2", "Level: 3"), levels);
        assertEquals("Ana Gamer", text(profile, R.id.nameText));
        assertEquals("ana@example.com", text(profile, R.id.emailText));
        assertEquals(user.getUid(), text(profile, R.id.uidText));
        assertEquals("750", text(profile, R.id.coinsText));
        assertEquals(1f, profile.findViewById(R.id.statsCard).getAlpha(), 0f);
    }

    @Test
    public void missingRefusedOrUnansweredReadsShowTheDefaults() {
        // With no record under users/<uid>, the defaults show and no toast appears.
        ProfileActivity profile = open(ProfileActivity.class);
        assertDefaults(profile);
        assertNull(ShadowToast.getLatestToast());

        // Refused reads toast the error after a DB Error: prefix and still show the defaults.
        FirebaseDatabase.getInstance().refuseReads("Permission denied");
        profile = open(ProfileActivity.class);
        assertEquals("DB Error: Permission denied", ShadowToast.getTextOfLatestToast());
        assertDefaults(profile);

        FirebaseDatabase.getInstance().holdAnswers();
        profile = open(ProfileActivity.class);
        // Held answers leave the read pending; by six seconds the timeout toast has appeared and
        // the defaults show.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Slow network or no data, showing default profile", ShadowToast.getTextOfLatestToast());
        assertDefaults(profile);

        FirebaseAuth.getInstance().signOut();
        profile = open(ProfileActivity.class);
        assertEquals(LoginActivity.class.getName(), opened(profile));
    }

    @Test
    public void copyPutsTheUidOnTheClipboard() {
        ProfileActivity profile = open(ProfileActivity.class);
        profile.findViewById(R.id.copyUidBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.getUid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("UID copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editNameSavesOnlyTheNameAndRefusesABlankOne() {
        set("users/" + user.getUid(), Map.of("displayName", "Ana", "coins", 750));
        ProfileActivity profile = open(ProfileActivity.class);

        // A name of only spaces counts as empty, and nothing is written.
        editName(profile, "   ");
        assertEquals("Name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("Ana", read("users/" + user.getUid() + "/displayName"));

        editName(profile, " Ana Maria ");
        // The saved name is trimmed and only displayName changes: coins stays 750, read back as
        // Long.
        assertEquals(Map.of("displayName", "Ana Maria", "coins", 750L), read("users/" + user.getUid()));
        assertEquals("Ana Maria", text(profile, R.id.nameText));
        assertEquals("Updated!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveStillRunningAtSixSecondsKeepsTheLoadedProfile() {
        set("users/" + user.getUid(), Map.of("displayName", "Ana", "coins", 750));
        ProfileActivity profile = open(ProfileActivity.class);
        FirebaseDatabase.getInstance().holdAnswers();
        editName(profile, "Ana Maria");
        // With answers held the save never completes. The six-second fallback must not replace the
        // loaded 750 coins with defaults, and the latest dialog is still showing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("750", text(profile, R.id.coinsText));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheCurrentPassword() {
        ProfileActivity profile = open(ProfileActivity.class);
        // Checks apply in this order: any empty field, then a mismatch, then the current password.
        // A wrong one toasts the auth error message as given.
        changePassword(profile, "secret1", "", "");
        assertEquals("All fields required", ShadowToast.getTextOfLatestToast());
        changePassword(profile, "secret1", "newpass1", "newpass2");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        changePassword(profile, "wrong", "newpass1", "newpass1");
        assertEquals("The password is incorrect.", ShadowToast.getTextOfLatestToast());
        changePassword(profile, "secret1", "newpass1", "newpass1");
        assertEquals("Password changed!", ShadowToast.getTextOfLatestToast());
        // The new password signs in and the old one no longer does, checked directly on the
        // returned tasks.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@example.com", "newpass1").isSuccessful());
        assertTrue(!FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@example.com", "secret1").isSuccessful());

        profile.findViewById(R.id.changePasswordBtn).performClick();
        // Item 1 of the password menu sends a reset email instead of opening the form.
        chooseItem(1);
        assertEquals("Email sent!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutAfterConfirmationClearsTheTask() {
        ProfileActivity profile = open(ProfileActivity.class);
        profile.findViewById(R.id.signOutBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent login = nextStarted(profile);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // These two flags start a new task and clear the old one, so Back cannot return to the
        // signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(profile.isFinishing());
    }

    private static void assertDefaults(ProfileActivity profile) {
        assertEquals("User", text(profile, R.id.nameText));
        assertEquals("0", text(profile, R.id.coinsText));
        assertEquals("Level: 1", text(profile, R.id.levelText));
        // The header fade needs a second of looper time before its alpha reaches 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, profile.findViewById(R.id.headerCard).getAlpha(), 0f);
    }

    private static void editName(ProfileActivity profile, String name) {
        profile.findViewById(R.id.editProfileBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field is found as the first child of the dialog's custom container, where a
        // view passed to setView is placed.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void changePassword(ProfileActivity profile, String current, String next, String confirm) {
        profile.findViewById(R.id.changePasswordBtn).performClick();
        // Item 0 opens the form dialog, which then becomes the latest dialog.
        chooseItem(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.currentPassword)).setText(current);
        ((EditText) dialog.findViewById(R.id.newPassword)).setText(next);
        ((EditText) dialog.findViewById(R.id.confirmPassword)).setText(confirm);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void chooseItem(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle();
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
