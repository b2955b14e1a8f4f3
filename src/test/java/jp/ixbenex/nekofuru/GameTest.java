package jp.ixbenex.nekofuru;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import jp.ixbenex.util.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Hosts GuoguoJP as the device does and captures what the app, the stand-ins and the native game
 * print. The app's static state lives as long as Robolectric's sandbox, so it is reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream systemOut;
    ActivityController<GuoguoJP> controller;
    GuoguoJP activity;

    @Before
    public void captureAndReset() {
        systemOut = System.out;
        System.setOut(new PrintStream(printed, true, UTF_8));
        GuoguoJP.isFirst = true;
        GuoguoJP.isBuying = false;
        GuoguoJP.isInNewApp = false;
        GoogleBilling.iap_is_ok = false;
        GoogleBilling.isConsuming = false;
        GoogleBilling.ps = new ArrayList<Purchase>();
    }

    @After
    public void restoreOut() {
        System.setOut(systemOut);
    }

    void launch() {
        controller = Robolectric.buildActivity(GuoguoJP.class).setup();
        activity = controller.get();
    }

    String printed() {
        return printed.toString(UTF_8);
    }

    void assertPrinted(String text) {
        assertTrue("expected \"" + text + "\" in:\n" + printed(), printed().contains(text));
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads and the main looper run until done holds, for five seconds at most. */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(printed(), done.getAsBoolean());
    }
}
