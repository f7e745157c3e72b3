// Stand-in for Firebase Authentication, a sign-in service that no registry here serves. Accounts
// live in memory; sign-in checks the password. Tasks complete at once and, as Firebase's do, call
// their listeners on the main looper.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Stand-in only: adds an account, as the console would, for the start and the tests. */
    public FirebaseUser addAccount(String email, String password, String displayName) {
        String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        FirebaseUser user = new FirebaseUser(uid, email, displayName, password);
        accounts.put(email, user);
        return user;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(email);
        if (user == null || !user.hasPassword(password)) {
            return Tasks.forException(new Exception("The email or password is incorrect."));
        }
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(email)) {
            return Tasks.forException(new Exception("There is no account with this email."));
        }
        return Tasks.forResult(null);
    }

    public void signOut() {
        currentUser = null;
    }
}
