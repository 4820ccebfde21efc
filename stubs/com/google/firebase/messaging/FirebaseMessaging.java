// Stand-in for firebase-messaging's FirebaseMessaging (not served): topic subscription needs the
// Play services connection this host lacks, so a valid topic fails as an offline client fails,
// with SERVICE_NOT_AVAILABLE; a name FCM would not take fails as invalid.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return topicOperation(topic);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return topicOperation(topic);
    }

    private Task<Void> topicOperation(String topic) {
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
