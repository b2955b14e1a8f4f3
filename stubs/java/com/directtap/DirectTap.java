// Stand-in for the DirectTap ad SDK (not rebuilt here). It has no ads to show: each call is
// printed, and a listener hears what the SDK sees with nothing to show (waiting, then
// onShowNotPossible with cause 0, "No application to display").
package com.directtap;

import android.app.Activity;

/**
 * Every call only prints; Starter keeps its icon size and test mode just for that print, and
 * FullScreen is the one class that calls a listener.
 */
public class DirectTap {

    static void print(String what) {
        System.out.println("DirectTap: " + what);
    }

    public static class Starter {
        private final String applicationCode;
        private int iconSize;
        private boolean testMode;

        public Starter(Activity activity, String applicationCode) {
            this.applicationCode = applicationCode;
        }

        public void setIconSize(int iconSize) {
            this.iconSize = iconSize;
        }

        public void setTestMode(boolean testMode) {
            this.testMode = testMode;
        }

        public void start() {
            print("started " + applicationCode + ", icon size " + iconSize + ", test mode " + testMode);
        }
    }

    public static class Icon {
        private final Activity activity;

        public Icon(Activity activity) {
            this.activity = activity;
        }

        public void showOverlay() {
            print("icon shown on " + activity);
        }

        public static void dismissOverlay() {
            print("icon dismissed");
        }
    }

    public static class Banner {
        private final Activity activity;

        public Banner(Activity activity) {
            this.activity = activity;
        }

        public void showOverlay() {
            print("banner shown on " + activity);
        }

        public static void dismissOverlay() {
            print("banner dismissed");
        }
    }

    public static class FinishScreen {
        private final Activity activity;

        public FinishScreen(Activity activity) {
            this.activity = activity;
        }

        public void show() {
            print("finish screen shown on " + activity);
        }
    }

    public static class FullScreen {
        private final Activity activity;
        private DirectTapListener listener;

        public FullScreen(Activity activity) {
            this.activity = activity;
        }

        public void setDirectTapListener(DirectTapListener listener) {
            this.listener = listener;
        }

        public void show() {
            print("full screen asked for on " + activity + (listener == null ? "" : ", listener " + listener));
            if (listener != null) {
                listener.onStartWaiting(activity);
                listener.onShowNotPossible(activity, 0);
            }
        }

        public static void dismiss() {
            print("full screen dismissed");
        }
    }
}
