package com.google.firebase.database;

/**
 * Stand-in for firebase-database's FirebaseDatabase. The app's database URL comes from the system
 * property firebase.database.url; the replacement server of stubs/ serves any Firebase host.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final String url = System.getProperty("firebase.database.url", "https://default-rtdb.firebaseio.com");

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(url);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(url + "/" + path);
    }
}
