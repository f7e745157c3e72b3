/*
 * Holds one user's profile as public fields, with coins and level as longs.
 */
package com.belnotix.withdrow.models;

public class UserProfile {
    public String displayName;
    public String email;
    public String uid;
    public long coins;
    public long level;
    public String photoUrl;
}
