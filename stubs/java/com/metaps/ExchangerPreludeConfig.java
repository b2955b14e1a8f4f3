// Stand-in for the Metaps Exchanger ad SDK's prelude settings (not rebuilt here).
package com.metaps;

public class ExchangerPreludeConfig {
    int iconSize;

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }
}
