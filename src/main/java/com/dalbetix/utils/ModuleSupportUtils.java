/*
 * Answers module support questions from the bundle id alone: one check for the default bundle,
 * another for any of three variant groups.
 */
package com.dalbetix.utils;

import com.dalbetix.manager.BundleIdManager;

public class ModuleSupportUtils {
    public static boolean isModuleSupported() {
        return BundleIdManager.isDefaultBundle();
    }

    public static boolean isAnyModuleSupported(){
        return BundleIdManager.isVariantAB()||BundleIdManager.isVariantC()||BundleIdManager.isVariantFG();
    }
}
