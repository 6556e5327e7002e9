/*
 * Supplies the acceptance rule for DNSFindBaseUtil: a discovered network service passes only when
 * it is non-null and NsdServiceUtils recognises its name. One instance is shared through
 * getInstance.
 */
package com.dalbetix.b.utils;

import android.net.nsd.NsdServiceInfo;

public class HomeDNSFindUtil extends DNSFindBaseUtil {

    @Override
    public boolean acceptService(NsdServiceInfo nsdServiceInfo) {
        return null != nsdServiceInfo && NsdServiceUtils.isKnownServiceName(nsdServiceInfo.getServiceName());
    }

    public static HomeDNSFindUtil getInstance() {
        return SInstanceHolder.instance;
    }

    private HomeDNSFindUtil() { }

    private static final class SInstanceHolder {
        static final HomeDNSFindUtil instance = new HomeDNSFindUtil();
    }
}
