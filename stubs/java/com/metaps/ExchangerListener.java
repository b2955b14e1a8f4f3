// Stand-in for the Metaps Exchanger ad SDK's listener interface (not rebuilt here): the callbacks
// that ExchangerEngine implements.
package com.metaps;

import android.app.Activity;

public interface ExchangerListener {
    void onStartWaiting(Activity activity);

    void onDismiss(Activity activity, int cause);

    void onShow(Activity activity);

    boolean onShowNotPossible(Activity activity, int cause);
}
