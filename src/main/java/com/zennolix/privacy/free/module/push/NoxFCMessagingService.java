/*
 * Receives Firebase Cloud Messaging callbacks; both incoming messages and refreshed registration
 * tokens are accepted and ignored.
 */
package com.zennolix.privacy.free.module.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NoxFCMessagingService
       extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
    }

    @Override
    public void onNewToken(final String token) {
    }
}
