/*
 * Classifies the running build by comparing App's user id, case-sensitively, with single-letter
 * codes: c; a or b; f or g. A null id makes each of these checks false. isDefaultBundle returns
 * true unconditionally.
 */
package com.dalbetix.manager;

import com.dalbetix.App;

public class BundleIdManager {

    // BundleId:user_id  C
    public static boolean isVariantC() {
        boolean variant = "c".equals(App.getInstance().getUserId());
        return variant;
    }

    // user_id:a/b
    public static boolean isVariantAB() {
        String ab = App.getInstance().getUserId();
        return "a".equals(ab) || "b".equals(ab);
    }

    // user_id:f/g
    public static boolean isVariantFG() {
        String fg = App.getInstance().getUserId();
        return "f".equals(fg) || "g".equals(fg);
    }

    public static boolean isDefaultBundle() {
        return true;
    }

}
