/*
 * Decides whether a scanned Bluetooth name belongs to the device families of the current app
 * bundle by matching name prefixes.
 */
package com.dalbetix.ble;

import android.text.TextUtils;

import com.dalbetix.manager.BundleIdManager;

public class BleNameSupportUtils
{
    private static String[] mrblPrefixes;
    private static String[] bsblPrefixes;
    private static String[] rfblPrefixes;
    private static String[] emptyPrefixes;

    /**
     * Picks the prefix set for the bundle variant, checked in the order shown, and caches each
     * array on first use. An unmatched bundle gets an empty set, so no name is supported.
     */
    private static String[] getPrefixes()
    {
        if (BundleIdManager.isVariantAB() || BundleIdManager.isVariantC())
        {
            if (mrblPrefixes == null)
                mrblPrefixes = new String[]{"MRBL_"};
            return mrblPrefixes;
        } else if (BundleIdManager.isVariantFG())
        {
            if (rfblPrefixes == null)
                rfblPrefixes = new String[]{"RFBL_", "MRBL_"};
            return rfblPrefixes;
        } else if (BundleIdManager.isDefaultBundle())
        {
            if (bsblPrefixes == null)
                bsblPrefixes = new String[]{"BSBL_"};
            return bsblPrefixes;
        } else
        {
            if (emptyPrefixes == null)
                emptyPrefixes = new String[0];
            return emptyPrefixes;
        }
    }

    //蓝牙设备名是否以当前包支持的前缀开头
    public static boolean isSupportedName(String name)
    {
        if (TextUtils.isEmpty(name))
            return false;
        for (String prefix : getPrefixes())
        {
            // Only the name is upper-cased, and the prefixes are already uppercase, so for example
            // mrbl_01 matches MRBL_.
            if (name.toUpperCase().startsWith(prefix))
                return true;
        }
        return false;
    }
}
