/*
 * Holds queried purchases in the order the service listed them; only this package adds to it, and
 * readers get a copy, not the held list.
 */
package com.obriBex.secondsdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询到的已购未消耗商品
 */
public class Inventory {

    private final List<Purchase> purchases = new ArrayList<>();

    void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
