// The start, not a test: Robolectric hosts GuoguoJP on a device with the Play Store stand-in,
// takes it through create, start and resume, and waits a moment for the billing setup, the
// price query and the push registration, so that what the app prints can be seen.
package jp.ixbenex.nekofuru;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        PlayStore.install();
        Robolectric.buildActivity(GuoguoJP.class).create().start().resume();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
