package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Stand-in for firebase-database's Query: a location of the database, read through RestClient,
 * with its children in key order, the first limit of them where a limit is set.
 */
public class Query {

    final String url;
    private final int limit;

    Query(String url, int limit) {
        this.url = url;
        this.limit = limit;
    }

    public Query limitToFirst(int limit) {
        return new Query(url, limit);
    }

    public void addListenerForSingleValueEvent(@NonNull final ValueEventListener listener) {
        RestClient.read(url, new RestClient.Listener() {
            @Override
            public void onValue(Object value) {
                Object shown = limit > 0 && value instanceof Map ? RestClient.children(value, null, limit) : value;
                listener.onDataChange(new DataSnapshot(url.substring(url.lastIndexOf('/') + 1), shown));
            }

            @Override
            public void onError(String message) {
                listener.onCancelled(new DatabaseError(message));
            }
        });
    }

    /** Single-value listeners, the only kind added here, end by themselves: nothing to remove. */
    public void removeEventListener(@NonNull ValueEventListener listener) {
    }
}
