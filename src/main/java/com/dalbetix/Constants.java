/*
 * Holds the server address that other code reads and turns server error codes into text for the
 * user. The address starts at fixed values and can be replaced through setServer. Error codes are
 * mapped once, in the static block, to string resource IDs. getErrorMessage reads that table and
 * formats the string through the context Utils returns; unknown codes fall back to a generic
 * message that carries the code.
 */
package com.dalbetix;

import android.util.SparseIntArray;

import com.mivira.framework.utils.Utils;

public class Constants {

    /**
     * Not final: setServer replaces all three together, and reads made afterwards see the new
     * values.
     */
    public static String BASE_URL = "https://x.x.x/";
    public static String HOST = "x.x.x";
    public static int PORT = 443;

    /**
     * Maps each error code to a string resource ID. A SparseIntArray keeps its keys sorted
     * whatever order they are put in, so codes out of numeric order, such as 1031 after 1700, are
     * found the same way.
     */
    private static final SparseIntArray errorStrings;
    static {
        errorStrings = new SparseIntArray();
        errorStrings.put(-200, R.string.sys_other);
        // 1019 and 1023 are put again further down with the same resources; a repeated put
        // replaces the value, so the table ends up the same.
        errorStrings.put(1019, R.string.sys_token);
        errorStrings.put(1023, R.string.e1023);

        errorStrings.put(1000, R.string.e1000);
        errorStrings.put(1001, R.string.e1001);
        errorStrings.put(1002, R.string.e1002);
        errorStrings.put(1003, R.string.e1003);
        errorStrings.put(1004, R.string.e1004);
        errorStrings.put(1005, R.string.e1005);
        errorStrings.put(1006, R.string.e1006);
        errorStrings.put(1007, R.string.e1007);
        errorStrings.put(1008, R.string.e1008);
        errorStrings.put(1009, R.string.e1009);
        errorStrings.put(1010, R.string.e1010);
        errorStrings.put(1011, R.string.e1011);
        errorStrings.put(1012, R.string.e1012);
        errorStrings.put(1013, R.string.e1013);
        errorStrings.put(1014, R.string.e1014);
        errorStrings.put(1019, R.string.sys_token);
        errorStrings.put(1021, R.string.e1021);
        errorStrings.put(1022, R.string.e1022);
        errorStrings.put(1023, R.string.e1023);
        errorStrings.put(1024, R.string.e1024);
        errorStrings.put(1025, R.string.e1025);
        errorStrings.put(1026, R.string.e1026);
        errorStrings.put(1027, R.string.e1027);
        errorStrings.put(1028, R.string.e1028);
        errorStrings.put(1030, R.string.e1030);
        errorStrings.put(1200, R.string.e1200);
        errorStrings.put(1201, R.string.e1201);
        errorStrings.put(1202, R.string.e1202);
        errorStrings.put(1203, R.string.e1203);
        errorStrings.put(1204, R.string.e1204);
        errorStrings.put(1210, R.string.e1210);
        errorStrings.put(1211, R.string.e1211);
        errorStrings.put(1212, R.string.e1212);
        errorStrings.put(1213, R.string.e1213);
        errorStrings.put(1214, R.string.e1214);
        errorStrings.put(1215, R.string.e1215);
        errorStrings.put(1226, R.string.e1226);
        errorStrings.put(1227, R.string.e1227);
        errorStrings.put(1228, R.string.e1228);
        errorStrings.put(1229, R.string.e1229);
        errorStrings.put(1230, R.string.e1230);
        errorStrings.put(1231, R.string.e1231);
        errorStrings.put(1232, R.string.e1232);
        errorStrings.put(1233, R.string.e1233);
        errorStrings.put(1255, R.string.e1255);
        errorStrings.put(1256, R.string.MS1538);
        errorStrings.put(1257, R.string.MS1538_1);
        errorStrings.put(1400, R.string.e1400);
        errorStrings.put(1401, R.string.e1401);
        errorStrings.put(1402, R.string.e1402);
        errorStrings.put(1403, R.string.e1403);
        errorStrings.put(1500, R.string.e1500);
        errorStrings.put(1501, R.string.e1501);
        errorStrings.put(1502, R.string.e1502);
        errorStrings.put(1503, R.string.e1503);
        errorStrings.put(1504, R.string.e1504);
        errorStrings.put(1601, R.string.e1601);
        errorStrings.put(1602, R.string.e1602);
        errorStrings.put(1603, R.string.e1603);
        errorStrings.put(1604, R.string.e1604);
        errorStrings.put(1605, R.string.e1605);
        errorStrings.put(1700, R.string.e1700);
        errorStrings.put(1031, R.string.e1031);
        errorStrings.put(1042, R.string.e1042);

        errorStrings.put(10001, R.string.e10001);
        errorStrings.put(10002, R.string.e10002);
        errorStrings.put(10003, R.string.e10003);
        errorStrings.put(10004, R.string.e10004);
        errorStrings.put(10005, R.string.e10005);
        errorStrings.put(10006, R.string.e10006);
        errorStrings.put(10007, R.string.e10007);
        errorStrings.put(10008, R.string.e10008);
        errorStrings.put(10009, R.string.e10009);

        errorStrings.put(5000,R.string.e5000);
        errorStrings.put(5001,R.string.e5001);
        errorStrings.put(5002,R.string.e5002);
        errorStrings.put(5003,R.string.e5003);
        errorStrings.put(5004,R.string.e5004);
        errorStrings.put(5050,R.string.e5050);
        errorStrings.put(5051,R.string.e5051);
        errorStrings.put(5052,R.string.e5052);
        errorStrings.put(5053,R.string.e5053);
        errorStrings.put(5054,R.string.e5054);
        errorStrings.put(5061,R.string.e5061);
        errorStrings.put(500,R.string.e500);


        errorStrings.put(-1,R.string.e_1);
        errorStrings.put(3,R.string.e_3);
        errorStrings.put(4,R.string.e_4);
        errorStrings.put(5,R.string.e_5);
        errorStrings.put(6,R.string.e_6);
        errorStrings.put(10000,R.string.e10000);
    }

    public static String getErrorMessage(int code){
        // get returns 0 for a code not in the table, and no resource ID is 0, so 0 means unknown.
        // Example: code 9999 is absent, so the netError text is formatted with 9999.
        if (errorStrings.get(code) == 0) {
            return String.format(Utils.getContext().getString(R.string.netError), code);
        }else {
            // Code 1031 is the only known code whose string is filled with a value, the channel
            // from FAppWrapper; every other known code returns its string as is.
            if (code == 1031){
                return String.format(Utils.getContext().getString(R.string.e1031), FAppWrapper.getInstance().getChannel());
            }
            return Utils.getContext().getString(errorStrings.get(code));
        }
    }

    /**
     * 切换服务器
     */
    public static void setServer(String baseUrl, String host, int port) {
        // Stores the values as given, with no checks; the error table is not affected.
        BASE_URL = baseUrl;
        HOST = host;
        PORT = port;
    }
}
