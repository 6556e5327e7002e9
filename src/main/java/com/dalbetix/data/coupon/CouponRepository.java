/*
 * Process-wide singleton holding the current coupon strings, built on first access through the
 * holder-class idiom. replaceCoupons ignores null or empty input, so the last non-empty list stays
 * in place.
 */
package com.dalbetix.data.coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponRepository {

    private final int maxSize = 10;
    private final List<String> coupons;

    public static CouponRepository getInstance() {
        return Holder.instance;
    }

    /**
     * Returns the live internal list, so changes a caller makes alter the shared state.
     */
    public List<String> getCoupons() {
        return coupons;
    }

    public void replaceCoupons(List<String> coupons) {
        if (coupons == null || coupons.isEmpty()) {
            return;
        }
        // Clears and refills the same list object, so references returned by earlier getCoupons
        // calls see the new contents.
        this.coupons.clear();
        this.coupons.addAll(coupons);
    }

    public static final class Holder {
        private static final CouponRepository instance = new CouponRepository();
    }

    private CouponRepository() {
        coupons = new ArrayList<>();
    }
}
