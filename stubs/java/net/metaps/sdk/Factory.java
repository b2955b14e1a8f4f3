// Stand-in for the MeTaps offer-wall SDK (not rebuilt here): it prints what it is given.
package net.metaps.sdk;

import android.app.Activity;

public class Factory {

    public static void initialize(Activity activity, Object receiver, String applicationId, int mode) {
        System.out.println("MeTaps: initialized " + applicationId + ", mode " + mode);
    }

    public static void launchOfferWall(Activity activity, String endUserId, String scenario) {
        System.out.println("MeTaps: offer wall launched on " + activity + " for user " + endUserId + ", scenario " + scenario);
    }
}
