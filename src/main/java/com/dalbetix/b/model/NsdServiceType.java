/*
 * Fixed list of five service type names, filled once when the class loads.
 */
package com.dalbetix.b.model;

import java.util.ArrayList;
import java.util.List;

public class NsdServiceType {
    public static final List<String> NSD_SERVICE_TYPE = new ArrayList<>();

    static {
        NSD_SERVICE_TYPE.add("mss550");
        NSD_SERVICE_TYPE.add("mss560");
        NSD_SERVICE_TYPE.add("mss565");
        NSD_SERVICE_TYPE.add("mss570");
        NSD_SERVICE_TYPE.add("msl120");
    }

    public static List<String> getNsdServiceTypeList() {
        // Returns the shared list itself, so a change made by any caller is seen by all callers.
        return NSD_SERVICE_TYPE;
    }
}
