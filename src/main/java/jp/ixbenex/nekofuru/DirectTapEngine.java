/*
 * Wraps the DirectTap ad SDK for one Activity. The constructor starts the SDK, and the show
 * methods build icon, banner, finish-screen and full-screen views on the stored Activity. Hiding
 * goes through static dismiss calls, so it needs no reference to the view that was shown. Only
 * showFullScreenWith registers this object as listener. Its callbacks keep one progress spinner in
 * progressDialog, opened while waiting and closed when the overlay shows or cannot show, and
 * report dismiss or failure causes as toasts.
 */
package jp.ixbenex.nekofuru;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.directtap.DirectTap;
import com.directtap.DirectTapListener;

public class DirectTapEngine implements DirectTapListener
{
    private static final String APPLICATION_CODE = "YOUR_DIRECTTAP_APP_CODE";
    private static final boolean TEST_MODE = false;
    private static final int ICON_SIZE = 60;

    private ProgressDialog progressDialog = null;
    private Activity mActivity = null;

    /**
     * Starts the SDK with the fixed application code, an icon size of 60 and test mode off.
     * mActivity, set here, is the Activity that every later show call builds its view on.
     */
    DirectTapEngine(Activity activity) {

        mActivity = activity;

        DirectTap.Starter starter = new DirectTap.Starter(activity, APPLICATION_CODE);
        starter.setIconSize(ICON_SIZE);
        starter.setTestMode(TEST_MODE);
        starter.start();
    }

    // Icon
    public void showIcon() {

        DirectTap.Icon ico = new DirectTap.Icon(mActivity);
        ico.showOverlay();
    }

    public void hideIcon() {

        DirectTap.Icon.dismissOverlay();
    }

    // Banner
    public void showBanner() {

        DirectTap.Banner bnr = new DirectTap.Banner(mActivity);
        bnr.showOverlay();
    }

    public void hideBanner() {

        DirectTap.Banner.dismissOverlay();
    }

    // Finish Screen
    public boolean keyBack() {

        // Always returns true, so a back-key handler can treat the press as consumed once the
        // finish screen is shown.
        DirectTap.FinishScreen fs = new DirectTap.FinishScreen(mActivity);
        fs.show();

        return true;
    }

    // Full Screen
    public void dismissFullScreen() {

        DirectTap.FullScreen.dismiss();
    }

    public void showFullScreenWithout() {

        // Shows the same full-screen ad as showFullScreenWith but registers no listener, so no
        // spinner or toast follows from it.
        DirectTap.FullScreen full = new DirectTap.FullScreen(mActivity);
        full.show();
    }

    public void showFullScreenWith() {

        DirectTap.FullScreen full = new DirectTap.FullScreen(mActivity);
        full.setDirectTapListener(this);
        full.show();
    }

    @Override
    public void onStartWaiting(Activity activity) {
        // A new dialog is made only when none is showing, so repeated waiting callbacks never
        // stack spinners. It is not cancelable, so it stays until onShow or onShowNotPossible
        // dismisses it.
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
        String causeStr;
        // Maps the cause code to a label for the toast; for example, cause 1 gives "FinishScreen
        // dismissed : Close button", and codes outside 0 to 5 show "Unknown".
        switch (cause) {
            case 0:
                causeStr = "Back button";
                break;
            case 1:
                causeStr = "Close button";
                break;
            case 2:
                causeStr = "Finish button";
                break;
            case 3:
                causeStr = "Click outside of FinishScreen";
                break;
            case 4:
                causeStr = "Click on URL";
                break;
            case 5:
                causeStr = "Download an application";
                break;
            default:
                causeStr = "Unknown";
                break;
        }
        Toast.makeText(activity, "FinishScreen dismissed : " + causeStr, Toast.LENGTH_SHORT).show();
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
        // Closes any spinner first, so a failed show does not leave the non-cancelable dialog on
        // screen. Unknown causes keep their number, e.g. 7 shows "Cause unknown (7)". The method
        // always returns false.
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

        Toast.makeText(activity, "Overlay can't be shown : " + causeStr, Toast.LENGTH_SHORT).show();
        return false;
    }
}
