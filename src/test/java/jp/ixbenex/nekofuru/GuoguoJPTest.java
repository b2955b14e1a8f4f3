/*
 * Tests GuoguoJP's launch, lifecycle and static calls from the game: helper creation and tracking
 * on launch, push registration, the device id, ads on resume, the back key, sharing, links, the
 * offer wall and analytics. Outcomes are read from the lines each helper prints, from
 * Robolectric's shadows of dialogs, started activities and window flags, and from GuoguoJP's
 * static fields.
 */
package jp.ixbenex.nekofuru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

public class GuoguoJPTest extends GameTest {

    /**
     * Gives the Wi-Fi manager a connection whose MAC address is macAddress; null leaves it with no
     * address.
     */
    private void setMacAddress(String macAddress) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(macAddress);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    @Config(qualifiers = "w360dp-xxhdpi")
    public void launchCreatesHelpersStartsTrackingAndSizesPreludeFromScreenWidth() {
        launch();

        assertNotNull(GuoguoJP.directTapEngine);
        assertNotNull(GuoguoJP.meTapsEngine);
        assertNotNull(GuoguoJP.googleBilling);
        assertNotNull(GuoguoJP.line);
        assertNotNull(activity.gcmHelper);
        assertPrinted("Party Track: started, app 0, key YOUR_PARTYTRACK_APP_KEY");
        assertPrinted("Flurry: session started, key YOUR_FLURRY_API_KEY");
        // 1080 px at density 3.0 is 360 dp: 360 / 6.5 gives 55.
        assertEquals(55, GuoguoJP.preSize);
        assertPrinted("Exchanger: prelude asked for on " + activity + ", icon size 55");
    }

    @Test
    public void launchRegistersForPushWithTheSenderId() throws InterruptedException {
        launch();

        // Registration runs on its own thread, so the test waits for the registration line before
        // checking what was registered.
        await(() -> printed().contains("GCM registration id = "));
        assertPrinted("GCM: registered jp.ixbenex.nekofuru for sender YOUR_GCM_SENDER_ID");
    }

    @Test
    public void deviceIdIsTheWifiMacAddress() {
        setMacAddress("12:34:56:78:9a:bc");
        launch();

        assertEquals("12:34:56:78:9a:bc", GuoguoJP.getDeviceID());
    }

    @Test
    public void withoutWifiTheDialogsOkEndsTheGame() {
        // Without a MAC address, launch shows a dialog asking for Wi-Fi on first start and the
        // device id falls back to "123456"; the negative button ends the game.
        setMacAddress(null);
        launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("お手数ですが、初回起動時はWiFiをオンにして起動してにゃ", shadowOf(dialog).getMessage());
        assertEquals("123456", GuoguoJP.getDeviceID());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertPrinted("game: quitGame()");
    }

    @Test
    public void resumeAfterTheFirstShowsPreludeAndFullScreenAd() {
        launch();
        assertFalse(printed().contains("full screen"));

        // The first resume after launch shows no full-screen ad; the next one shows it and the
        // prelude again, so the prelude appears twice.
        controller.pause().resume();

        assertPrinted("Exchanger: full screen asked for on " + activity + ", listener " + GuoguoJP.exchangerEngine);
        // Splitting on the marker yields one more piece than there are occurrences, hence the
        // minus one.
        assertEquals(2, printed().split("prelude asked for on " + activity).length - 1);
    }

    @Test
    public void resumeAfterBuyingShowsOnlyThePreludeAndClearsBuying() {
        launch();
        // While buying, resume clears the flag and shows no full-screen ad.
        GuoguoJP.isBuying = true;

        controller.pause().resume();

        assertFalse(GuoguoJP.isBuying);
        assertFalse(printed().contains("full screen"));
    }

    @Test
    public void backKeyShowsFinishScreenWhoseFinishButtonEndsTheGame() {
        launch();

        // Back is consumed either way; it opens the finish screen only when not buying, as the
        // next test checks.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertPrinted("Exchanger: finish screen shown on " + activity);
        // The positive button is the finish button, which reaches ExchangerEngine's onDismiss and
        // ends the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertPrinted("onDismiss  Finish button");
        assertPrinted("game: quitGame()");
    }

    @Test
    public void backKeyWhileBuyingIsIgnored() {
        launch();
        GuoguoJP.isBuying = true;

        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        assertFalse(printed().contains("finish screen"));
    }

    @Test
    public void setAdVisibleShowsAndDismissesThePrelude() {
        launch();
        // Set by hand so the prelude's icon size can be seen to come from preSize.
        GuoguoJP.preSize = 42;

        GuoguoJP.setAdVisible(true);
        assertPrinted("Exchanger: prelude asked for on " + activity + ", icon size 42");
        GuoguoJP.setAdVisible(false);
        assertPrinted("Exchanger: prelude dismissed");
    }

    @Test
    public void setFullAdVisibleShowsAndDismissesTheFullScreenAd() {
        launch();

        GuoguoJP.setFullAdVisible(true);
        assertPrinted("Exchanger: full screen asked for on " + activity + ", listener " + GuoguoJP.exchangerEngine);
        GuoguoJP.setFullAdVisible(false);
        assertPrinted("Exchanger: full screen dismissed");
    }

    @Test
    public void shareOpensLineWithTheText() {
        launch();

        GuoguoJP.share("hello");
        idle();

        assertEquals("line://msg/text/hello", shadowOf(activity).getNextStartedActivity().getDataString());
        assertPrinted("game: isInstall(true)");
    }

    @Test
    public void shareWithoutLineShowsDialogAndTellsTheGame() {
        launch();
        // Makes startActivity fail when no app handles the intent, as on a device without LINE.
        shadowOf(activity.getApplication()).checkActivities(true);

        GuoguoJP.share("hello");
        idle();

        assertEquals(" LINEをインストールしていません", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertPrinted("game: isInstall(false)");
    }

    @Test
    public void goTwitterOpensTheAccountPage() {
        launch();

        GuoguoJP.goTwitter();

        assertEquals("https://twitter.com/example_account", shadowOf(activity).getNextStartedActivity().getDataString());
        assertPrinted("goTwitter success");
    }

    @Test
    public void offerWallIsLaunchedForTheUserAndNextResumeRestoresFullscreen() {
        launch();

        GuoguoJP.setuserid("user42");
        GuoguoJP.showNewApp();
        assertPrinted("MeTaps: offer wall launched on " + activity + " for user user42, scenario REWARD01");
        // Resuming after the offer wall restores the full-screen window flags, clears isInNewApp
        // and shows the full-screen ad.
        controller.pause().resume();

        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        assertFalse(GuoguoJP.isInNewApp);
        assertPrinted("Exchanger: full screen asked for on " + activity);
    }

    @Test
    public void flurryEventsAndOneSessionPerVisiblePeriod() {
        launch();

        // There are more values than keys; the extra value is dropped, giving {level=3}.
        GuoguoJP.flurryEvnet("stage", new String[] {"level"}, new String[] {"3", "extra"});
        // Stopping the activity ends the session that launch began.
        controller.pause().stop();

        assertPrinted("Flurry: event stage {level=3}");
        assertPrinted("Flurry: session ended");
    }

    @Test
    public void trackingRecordsEventsAndPayments() {
        launch();

        GuoguoJP.trackEvent(7);
        GuoguoJP.trackPayment("nekoyg1", 100f);

        assertPrinted("Party Track: event 7");
        assertPrinted("Party Track: payment nekoyg1 100.0 392 x1");
    }
}
