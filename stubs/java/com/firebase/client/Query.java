package com.firebase.client;

import com.google.firebase.database.RestClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Stand-in for firebase-client-android's Query: a location of the database, read through the
 * RestClient of stubs/, its children in key order or in the order of one child's value.
 */
public class Query {

    final String url;
    private final String orderByChild;
    private final Map<ValueEventListener, Future<?>> watches = new ConcurrentHashMap<>();

    Query(String url, String orderByChild) {
        this.url = url;
        this.orderByChild = orderByChild;
    }

    public Query orderByChild(String child) {
        return new Query(url, child);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        RestClient.read(url, deliverTo(listener));
    }

    /** Delivers the current value, then the value again each time it changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        watches.put(listener, RestClient.watch(url, deliverTo(listener)));
        return listener;
    }

    /** Stops what addValueEventListener started for this listener. */
    public void removeEventListener(ValueEventListener listener) {
        Future<?> watch = watches.remove(listener);
        if (watch != null) watch.cancel(false);
    }

    private RestClient.Listener deliverTo(final ValueEventListener listener) {
        return new RestClient.Listener() {
            @Override
            public void onValue(Object value) {
                String key = url.replaceAll("/+$", "");
                listener.onDataChange(new DataSnapshot(key.substring(key.lastIndexOf('/') + 1), orderByChild == null ? value : RestClient.children(value, orderByChild, 0)));
            }

            @Override
            public void onError(String message) {
                listener.onCancelled(new FirebaseError());
            }
        };
    }
}
