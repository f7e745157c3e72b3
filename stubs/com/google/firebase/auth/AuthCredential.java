// Stand-in for Firebase Authentication's credential: see FirebaseAuth.
package com.google.firebase.auth;

public class AuthCredential {

    final String email, password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
