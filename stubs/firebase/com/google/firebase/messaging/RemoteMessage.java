/*
 * Stand-in for Firebase Cloud Messaging's message, which is not served here: its sender and its
 * data payload, with only the members that the app calls.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String from;

    private final Map<String, String> data;

    /**
     * Firebase builds one from a Bundle instead.
     */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    /** The data payload. */
    public Map<String, String> getData() {
        return data;
    }

    /** The sender. */
    public String getFrom() {
        return from;
    }
}
