// Stand-in for the Metaps Exchanger ad SDK (not rebuilt here). It has no ads to show: each call
// is printed, and a listener hears what the SDK sees with nothing to show (waiting, then
// onShowNotPossible with cause 0). The finish screen is a plain dialog whose Finish button
// dismisses it with cause 2 and whose back key with cause 0.
package com.metaps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Exchanger {

    static void print(String what) {
        System.out.println("Exchanger: " + what);
    }

    public static void start(Activity activity, String applicationCode, int orientation, boolean testMode) {
        print("started " + applicationCode + ", orientation " + orientation + ", test mode " + testMode);
    }

    public static void showPrelude(Activity activity, ExchangerListener listener, ExchangerPreludeConfig config) {
        print("prelude asked for on " + activity + ", icon size " + config.iconSize);
        nothingToShow(activity, listener);
    }

    public static void dismissPrelude() {
        print("prelude dismissed");
    }

    public static void showFullScreen(Activity activity, ExchangerListener listener) {
        print("full screen asked for on " + activity + (listener == null ? "" : ", listener " + listener));
        nothingToShow(activity, listener);
    }

    public static void dismissFullScreen() {
        print("full screen dismissed");
    }

    public static void showFinishScreen(final Activity activity, final ExchangerListener listener, boolean flag) {
        print("finish screen shown on " + activity);
        new AlertDialog.Builder(activity)
                .setMessage("Finish?")
                .setPositiveButton("Finish", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDismiss(activity, 2);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        listener.onDismiss(activity, 0);
                    }
                })
                .show();
        listener.onShow(activity);
    }

    private static void nothingToShow(Activity activity, ExchangerListener listener) {
        if (listener != null) {
            listener.onStartWaiting(activity);
            listener.onShowNotPossible(activity, 0);
        }
    }
}
