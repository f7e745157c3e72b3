// Stand-in for Firebase Authentication's signed-in user: see FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String uid, email, displayName;
    private String password;

    FirebaseUser(String uid, String email, String displayName, String password) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    boolean hasPassword(String password) {
        return this.password.equals(password);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (!email.equals(credential.email) || !hasPassword(credential.password)) {
            return Tasks.forException(new Exception("The password is incorrect."));
        }
        return Tasks.forResult(null);
    }

    /**
     * This always succeeds here, unlike Firebase, which can refuse a weak password or a change
     * made without a recent sign-in.
     */
    public Task<Void> updatePassword(String newPassword) {
        password = newPassword;
        return Tasks.forResult(null);
    }
}
