// Stand-in for Firebase Cloud Messaging, which Maven Central does not serve. Only the members this
// project calls (the type itself).
package com.google.firebase.messaging;

public class RemoteMessage {
}
