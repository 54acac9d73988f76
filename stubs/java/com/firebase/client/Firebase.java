package com.firebase.client;

/**
 * Stand-in for firebase-client-android's Firebase: a reference to a database location by its full
 * URL. The replacement server of stubs/ serves any Firebase host.
 */
public class Firebase extends Query {

    public Firebase(String url) {
        super(url, null);
    }
}
