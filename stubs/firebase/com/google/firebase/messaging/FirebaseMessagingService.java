/*
 * Stand-in for Firebase Cloud Messaging's service, which is not served here. It holds only the
 * members that the app calls or overrides; nothing delivers messages from a server: a caller (a
 * test, or the host) hands them in.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** Called when messages were dropped on the server side. */
    public void onDeletedMessages() {
    }

    /** Called with each new registration token. */
    public void onNewToken(String token) {
    }

    /** Called with each message received. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
