/*
 * Receives Query read results.
 */
package com.google.firebase.database;

import androidx.annotation.NonNull;

/**
 * Stand-in for firebase-database's ValueEventListener.
 */
public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
