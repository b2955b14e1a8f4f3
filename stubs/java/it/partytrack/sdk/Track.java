// Stand-in for the Party Track tracking SDK (analytics service, not rebuilt here): it prints the
// start, events and payments it is given.
package it.partytrack.sdk;

import android.content.Context;

public class Track {

    public static void start(Context context, int appId, String appKey) {
        System.out.println("Party Track: started, app " + appId + ", key " + appKey);
    }

    public static void event(int eventId) {
        System.out.println("Party Track: event " + eventId);
    }

    public static void payment(String itemName, float price, String currency, int quantity) {
        System.out.println("Party Track: payment " + itemName + " " + price + " " + currency + " x" + quantity);
    }
}
