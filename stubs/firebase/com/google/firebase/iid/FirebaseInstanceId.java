/*
 * Stand-in for Firebase's instance id, which is not served here. It makes a random token of its
 * own for each sender and scope and hands the same one out until the process ends; a sender id
 * that is not a project number gets none.
 */
package com.google.firebase.iid;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final Map<String, String> tokens = new HashMap<>();

    /** The instance of this process. */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token for a sender id and scope, made on first request. */
    public synchronized String getToken(String senderId, String scope) throws IOException {
        if (!senderId.matches("[0-9]+")) throw new IOException("INVALID_SENDER");
        return tokens.computeIfAbsent(senderId + "/" + scope, k -> UUID.randomUUID().toString());
    }
}
