package com.firebase.client;

/**
 * Stand-in for firebase-client-android's FirebaseError: handed to onCancelled when a read fails.
 */
public class FirebaseError {

    FirebaseError() {
    }
}
