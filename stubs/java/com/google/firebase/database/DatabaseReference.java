package com.google.firebase.database;

/**
 * Stand-in for firebase-database's DatabaseReference: a location that can also be written.
 */
public class DatabaseReference extends Query {

    DatabaseReference(String url) {
        super(url, 0);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(url + "/" + path);
    }

    /** A child under a new unique key. */
    public DatabaseReference push() {
        return child(RestClient.pushKey());
    }

    public void setValue(Object value) {
        RestClient.write(url, value);
    }
}
