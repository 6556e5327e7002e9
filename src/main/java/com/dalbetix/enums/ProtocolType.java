/*
 * Chooses a protocol type from a device model string and a code. Only mss110, mss310 and mss210
 * can give PROTOCOL_7688, and only when the code starts with "1". A null model, every other listed
 * model and any unlisted model give PROTOCOL_7687, so find never returns UNKNOWN.
 */
package com.dalbetix.enums;

/**
 * File Name: ProtocolType
 * Description: 协议类型
 */
public enum ProtocolType {
    PROTOCOL_7687,
    PROTOCOL_7688,
    UNKNOWN
    ;

    private static final String CHIP_7687 = "MT7687";
    private static final String CHIP_7688 = "MT7688";

    public static ProtocolType find(String deviceModel, String code) {

        if (deviceModel == null) {

            return ProtocolType.PROTOCOL_7687;
        }
        // The model is lowercased first, so "MSS310" and "mss310" take the same branch.
        switch (deviceModel.toLowerCase()) {
            case "msl110":
            case "msl100":
            case "msl120":
            case "msl420":
            case "msl320":
            case "mss425":
            case "mss425e":
            case "mss425f":
            {

                return PROTOCOL_7687;
            }
            case "mss510":
            case "mss510h":
            case "/mss510h":
            case "mss510s":
            case "mss560m":
            case "msg100":
            case "mss710":
            case "mss520h":
            case "mss530h":
            case "mss620": {

                return PROTOCOL_7687;
            }
            case "mss110":
            case "mss310":
            case "mss210": {
                // code must be non-null here, or startsWith throws NullPointerException; for
                // example ("mss310", "1.2") gives PROTOCOL_7688 and ("mss310", "2.0") gives
                // PROTOCOL_7687.
                if (code.startsWith("1")) {

                    return PROTOCOL_7688;
                } else {

                    return PROTOCOL_7687;
                }
            }
            default: {
                return PROTOCOL_7687;
            }
        }
    }

}
