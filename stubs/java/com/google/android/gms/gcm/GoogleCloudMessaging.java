// Stand-in for Google Play services' GCM client (push server, not rebuilt here; Maven Central
// does not serve it). register answers with a registration id for this app and its sender ids,
// and fails with INVALID_SENDER, as the service does, when no sender id is given.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        String senders = String.join(",", senderIds);
        if (senders.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        System.out.println("GCM: registered " + context.getPackageName() + " for sender " + senders);
        return UUID.nameUUIDFromBytes((context.getPackageName() + ":" + senders).getBytes()).toString();
    }
}
