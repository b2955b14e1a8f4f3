// Stand-in for the Flurry analytics SDK (analytics service, not rebuilt here; the one Maven
// Central serves lacks these members): it prints the sessions and events it is given.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {

    public static void onStartSession(Context context, String apiKey) {
        System.out.println("Flurry: session started, key " + apiKey);
    }

    public static void onEndSession(Context context) {
        System.out.println("Flurry: session ended");
    }

    public static void onEvent(String event, Map parameters) {
        System.out.println("Flurry: event " + event + " " + parameters);
    }
}
