/*
 * Wraps the Exchanger SDK for one Activity: the constructor starts it, and the methods show or
 * dismiss a prelude bar, a full-screen ad and a finish screen on the stored Activity.
 * showFinishScreen and showFullScreenWith pass this object as listener. Their callbacks drive the
 * shared progressDialog spinner, which onStartWaiting opens and onShow or onShowNotPossible
 * closes, and log causes to standard output. A dismissal with cause 2 calls GuoguoJP.endGame,
 * which is how the finish screen's Finish button ends the game.
 */
package jp.ixbenex.nekofuru;

import android.app.Activity;
import android.app.ProgressDialog;

import com.metaps.Exchanger;
import com.metaps.ExchangerListener;
import com.metaps.ExchangerPreludeConfig;

public class ExchangerEngine implements ExchangerListener {

    private static final int ORIENTATION = 2;
    private static final String APPLICATION_CODE = "YOUR_EXCHANGER_APP_CODE";

    private ProgressDialog progressDialog = null;
    private Activity mActivity = null;

    ExchangerEngine(Activity activity, boolean isTestMode) {

        mActivity = activity;

        // isTestMode goes straight to Exchanger.start along with the fixed application code and
        // orientation value; GuoguoJP passes false.
        Exchanger.start(activity, APPLICATION_CODE, ORIENTATION, isTestMode);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Exchanger Method
    //////////////////////////////////////////////////////////////////////////////////////////
    public void onResume() {
    }
    public void showPrelude(int iconSize) {

        // A fresh config is built on each call, so each prelude uses only the iconSize given;
        // GuoguoJP passes its preSize, which is derived from the screen width.
        ExchangerPreludeConfig config = new ExchangerPreludeConfig();
        config.setIconSize(iconSize);
        Exchanger.showPrelude(mActivity, null, config);
    }



    public void dismissPrelude() {
        // A static dismiss, so it works whichever showPrelude call put the bar up.
        Exchanger.dismissPrelude();
    }

//////////////////////////////////////////////////////////////////////////////////////////
//		Finish Screen
//////////////////////////////////////////////////////////////////////////////////////////
    public boolean showFinishScreen() {
        System.out.println("showFinishScreen");
        // Passing this as listener is what lets the finish screen's Finish button reach onDismiss
        // and end the game. The method always returns true.
        Exchanger.showFinishScreen(mActivity, this, false);
        return true;
    }

	//////////////////////////////////////////////////////////////////////////////////////////
	// Full Screen
    //////////////////////////////////////////////////////////////////////////////////////////
    public void showFullScreenWithout(){

        // With a null listener this variant opens no spinner, and its dismissal cannot end the
        // game.
        Exchanger.showFullScreen(mActivity, null);
    }
    public void dismissFullScreen() {

        Exchanger.dismissFullScreen();
    }
    public void showFullScreenWith() {

        // Only this variant registers the listener, as in DirectTapEngine.
        Exchanger.showFullScreen(mActivity, this);
    }

    @Override
    public void onStartWaiting(Activity activity) {
        // Creates a dialog only when none is showing, so repeated callbacks never stack spinners.
        // It is non-cancelable and stays until onShow or onShowNotPossible closes it.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    @Override
    public void onDismiss(Activity activity, int cause) {
        System.out.println("onDismiss");
        String causeStr;
        // Only cause 2, labelled Finish button, does more than log: it calls GuoguoJP.endGame,
        // which calls the native quitGame. Codes outside 0 to 6 are logged as "Unknown".
        switch (cause) {
            case 0:
                causeStr = "Back button";
                break;
            case 1:
                causeStr = "Close button";
                break;
            case 2:
                causeStr = "Finish button";
                GuoguoJP.endGame();
                break;
            case 3:
                causeStr = "Click outside of FullScreen";
                break;
            case 4:
                causeStr = "Click on URL";
                break;
            case 5:
                causeStr = "Download an application";
                break;
            case 6:
                causeStr = "Dismissed by developer";
                break;
            default:
                causeStr = "Unknown";
                break;
        }
        System.out.println("onDismiss " + " " + causeStr);
    }

    @Override
    public void onShow(Activity activity) {
        // overlay was shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public boolean onShowNotPossible(Activity activity, int cause) {
        System.out.println("onShowNotPossible");
        // Closes the spinner so a failed show does not leave the non-cancelable dialog up. The
        // cause is only logged, and false is returned.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String causeStr;
        if (cause == 1) {
            causeStr = "UI changed";
        }
        else if (cause == 0) {
            causeStr = "No application to display";
        }
        else if (cause == 2) {
            causeStr = "All applications to display are installed on this device";
        }
        else if (cause == 3) {
            causeStr = "Not yet fully loaded";
        }
        else {
            causeStr = "Cause unknown (" + cause + ")";
        }
        System.out.println("onShowNotPossible   " + causeStr);
        return false;
    }
}
