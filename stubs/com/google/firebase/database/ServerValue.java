// Stand-in for Firebase Realtime Database's server values: see FirebaseDatabase.
package com.google.firebase.database;

public class ServerValue {

    /** A value that adds delta to the number stored where it is written, with no read first. */
    public static Object increment(long delta) {
        return new Increment(delta);
    }

    static final class Increment {
        private final long delta;

        private Increment(long delta) {
            this.delta = delta;
        }

        /** What the write leaves: a missing or non-numeric value counts as 0. */
        Object addTo(Object current) {
            return (current instanceof Number ? ((Number) current).longValue() : 0) + delta;
        }
    }
}
