/*
 * Tests GoogleBilling through GuoguoJP's static calls, installing com.android.vending.PlayStore
 * when a test needs a billing service to answer and leaving it out otherwise. Outcomes are read
 * from the game calls printed as "game: ..." and from GoogleBilling's static fields.
 */
package jp.ixbenex.nekofuru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.vending.PlayStore;

import java.util.List;

import jp.ixbenex.util.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GoogleBillingTest extends GameTest {

    /**
     * Installs the store with one product, launches, and waits until setup sets iap_is_ok.
     */
    private PlayStore launchWithStore() throws InterruptedException {
        PlayStore store = PlayStore.install();
        store.addProduct("nekoyg2", "$1,200.00");
        launch();
        await(() -> GoogleBilling.iap_is_ok);
        return store;
    }

    @Test
    public void buyWithoutBillingServiceShowsDialogWhoseOkReportsNoSupport() {
        // No store is installed, so setup finds no billing service.
        launch();

        GuoguoJP.buy("nekoyg1", "100");
        idle();
        assertTrue(GuoguoJP.isBuying);
        // The negative button is the OK that tells the game billing is unsupported and ends the
        // buying state.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertPrinted("game: notSupportBilling()");
        assertFalse(GuoguoJP.isBuying);
    }

    @Test
    public void buyCancelledOnThePurchaseScreenEndsInBuyFail() throws InterruptedException {
        PlayStore store = launchWithStore();

        GuoguoJP.buy("nekoyg2", "1200");
        idle();
        store.answerPurchaseScreen(activity);

        assertPrinted("game: buyFail(User canceled. (response: -1005))");
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyEndsInBuyFail() throws InterruptedException {
        launchWithStore();
        GuoguoJP.buy("nekoyg2", "1200");
        idle();

        // The signature was not made with the app's key, so verification rejects it with -1003 and
        // nothing is added to ps.
        Intent result = new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"o1\",\"productId\":\"nekoyg2\",\"purchaseToken\":\"t1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        shadowOf(activity).callOnActivityResult(GoogleBilling.RC_REQUEST, Activity.RESULT_OK, result);

        assertPrinted("game: buyFail(Signature verification failed. (response: -1003))");
        assertTrue(GoogleBilling.ps.isEmpty());
    }

    @Test
    public void buyWhileConsumingFailsAtOnce() {
        launch();
        // While a consume is in progress, buy fails at once without reaching the store.
        GoogleBilling.isConsuming = true;

        GuoguoJP.buy("nekoyg1", "100");

        assertPrinted("game: buyFail(网络繁忙)");
    }

    @Test
    public void pricesStartAtDefaultsAndTheStorePriceReplacesOne() throws InterruptedException {
        launchWithStore();

        // The store's "$1,200.00" reaches the game for index 1 as "1200.00", without currency sign
        // or grouping comma; indexes with no store product keep defaults such as 100 and 500.
        await(() -> printed().contains("game: setPrice(1, 1200.00)"));
        assertEquals("100", GoogleBilling.getPrice(0));
        assertEquals("1200.00", GoogleBilling.getPrice(1));
        assertEquals("500", GoogleBilling.getPrice(4));
    }

    @Test
    public void restoreLeavesOutPurchasesWhoseSignatureDoesNotVerify() throws Exception {
        PlayStore store = launchWithStore();
        store.addPurchase("nekoyg1", "order-1", "c2lnbmF0dXJl");
        // ps is replaced by a new list when the restore finishes, so a changed reference marks the
        // end.
        List<Purchase> before = GoogleBilling.ps;

        GuoguoJP.restoreOrder();

        await(() -> GoogleBilling.ps != before);
        assertTrue(GoogleBilling.ps.isEmpty());
        assertFalse(printed().contains("buySuccess"));
    }

    @Test
    public void consumeOfAnUnknownOrderDoesNothing() throws InterruptedException {
        launchWithStore();

        GuoguoJP.consumeOrder("order-unknown");
        idle();

        assertPrinted("orderid = order-unknown");
        assertFalse(GoogleBilling.isConsuming);
    }

    @Test
    public void endGameDestoryAndNotSupportReachTheGameAndUnbindBilling() throws InterruptedException {
        launchWithStore();

        GuoguoJP.endGame();
        GuoguoJP.googleBilling.destory();
        GuoguoJP.googleBilling.notSupport();

        assertPrinted("game: quitGame()");
        assertNull(GoogleBilling.mHelper);
        // Exactly one connection was unbound, the billing one released by destory.
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
        assertPrinted("game: notSupportBilling()");
    }
}
