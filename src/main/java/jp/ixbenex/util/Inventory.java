package jp.ixbenex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The owned purchases that queryInventoryAsync found, each with a verified signature.
 */
public class Inventory {
    List<Purchase> mPurchases = new ArrayList<Purchase>();

    /** A new list, which the caller may change. */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
