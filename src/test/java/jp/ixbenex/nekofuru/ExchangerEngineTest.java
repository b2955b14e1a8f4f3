/*
 * Tests ExchangerEngine's callbacks: a single spinner while waiting that closes when an ad cannot
 * be shown, and game shutdown only when the finish button dismissed the finish screen.
 */
package jp.ixbenex.nekofuru;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExchangerEngineTest extends GameTest {

    @Test
    public void spinnerWhileWaitingClosesOnFailureWithTheCausePrinted() {
        launch();
        ExchangerEngine engine = GuoguoJP.exchangerEngine;

        engine.onStartWaiting(activity);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        engine.onStartWaiting(activity);
        assertSame(spinner, ShadowDialog.getLatestDialog());
        // Show-failure cause 2 is printed as all applications already installed, and the call
        // returns false.
        assertFalse(engine.onShowNotPossible(activity, 2));

        assertFalse(spinner.isShowing());
        assertPrinted("onShowNotPossible   All applications to display are installed on this device");
    }

    @Test
    public void onlyTheFinishButtonEndsTheGame() {
        launch();
        ExchangerEngine engine = GuoguoJP.exchangerEngine;

        engine.onDismiss(activity, 3);
        engine.onDismiss(activity, 6);
        assertPrinted("onDismiss  Click outside of FullScreen");
        assertPrinted("onDismiss  Dismissed by developer");
        // Causes 3 and 6 are only printed; neither may end the game.
        assertFalse(printed().contains("quitGame"));

        engine.onDismiss(activity, 2);
        assertPrinted("game: quitGame()");
    }
}
