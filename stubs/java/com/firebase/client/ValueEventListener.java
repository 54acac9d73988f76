/*
 * Receives Query read results.
 */
package com.firebase.client;

/**
 * Stand-in for firebase-client-android's ValueEventListener.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
