/*
 * Tests DirectTapEngine's overlay calls and listener callbacks on a launched GuoguoJP, checking
 * the lines the engine prints and the toasts and spinner dialog it shows. Each overlay is expected
 * to name the activity it was shown on, and each cause code to become a readable reason.
 */
package jp.ixbenex.nekofuru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DirectTapEngineTest extends GameTest {

    @Test
    public void overlaysAreShownAndDismissedOnTheActivity() {
        launch();
        DirectTapEngine engine = GuoguoJP.directTapEngine;

        engine.showIcon();
        engine.hideIcon();
        engine.showBanner();
        engine.hideBanner();
        // keyBack is expected to return true and to show the finish screen, whose printed line is
        // checked below.
        assertTrue(engine.keyBack());
        engine.showFullScreenWithout();
        engine.dismissFullScreen();

        assertPrinted("DirectTap: icon shown on " + activity);
        assertPrinted("DirectTap: icon dismissed");
        assertPrinted("DirectTap: banner shown on " + activity);
        assertPrinted("DirectTap: banner dismissed");
        assertPrinted("DirectTap: finish screen shown on " + activity);
        assertPrinted("DirectTap: full screen asked for on " + activity + "\n");
        assertPrinted("DirectTap: full screen dismissed");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenWithListenerSpinsThenToastsWhyItCannotShow() {
        launch();

        GuoguoJP.directTapEngine.showFullScreenWith();

        // The spinner shown while waiting must be closed again, and the no-application cause
        // toasted.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Overlay can't be shown : No application to display", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listenerKeepsOneSpinnerAndNamesTheCauses() {
        launch();
        DirectTapEngine engine = GuoguoJP.directTapEngine;

        engine.onStartWaiting(activity);
        Dialog spinner = ShadowDialog.getLatestDialog();
        // A second onStartWaiting must reuse the same spinner rather than open another.
        engine.onStartWaiting(activity);
        assertSame(spinner, ShadowDialog.getLatestDialog());
        engine.onShow(activity);
        assertFalse(spinner.isShowing());

        // Dismiss cause 2 is the finish button and 6 falls back to Unknown; show-failure cause 3
        // is not yet fully loaded, and an unmapped 9 is shown as its number.
        engine.onDismiss(activity, 2);
        assertEquals("FinishScreen dismissed : Finish button", ShadowToast.getTextOfLatestToast());
        engine.onDismiss(activity, 6);
        assertEquals("FinishScreen dismissed : Unknown", ShadowToast.getTextOfLatestToast());
        assertFalse(engine.onShowNotPossible(activity, 3));
        assertEquals("Overlay can't be shown : Not yet fully loaded", ShadowToast.getTextOfLatestToast());
        engine.onShowNotPossible(activity, 9);
        assertEquals("Overlay can't be shown : Cause unknown (9)", ShadowToast.getTextOfLatestToast());
    }
}
