/*
 * Static conversions between bytes, hex strings and big-endian integers.
 */
package com.dalbetix.ble;

public class HexUtils {
    public static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        // Masking with 0xFF turns negative bytes into two digits, and single digits get a leading
        // zero, so 0x0A becomes "0a" and 0xFF becomes "ff".
        for (byte aByte : bytes) {
            String hexString = Integer.toHexString(aByte & 0xFF);
            if (hexString.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hexString);
        }
        return stringBuilder.toString();
    }

    public static byte[] hexToBytes(String hexString) {
        //转rawData长度减半
        int length = hexString.length() / 2;
        // An odd trailing character is dropped. Digits are looked up in an uppercase table, so
        // "1F" gives 0x10 from the high digit, OR'd with 0x0F, which is 0x1F.
        byte[] rawData = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            //高四位
            byte high = (byte) ("0123456789ABCDEF".indexOf(hexString.charAt(pos)) << 4);
            //与低四位进行或运算
            rawData[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(hexString.charAt(pos + 1)) | high);
        }
        return rawData;
    }

    /**
     * short to 2 bytes
     */
    public static byte[] shortToBytes(short s) {
        byte[] shortBuf = new byte[2];
        for (int i = 0; i < 2; i++) {
            // Big-endian, with the high byte first, so 0x1234 becomes {0x12, 0x34}.
            int offset = (shortBuf.length - 1 - i) * 8;
            shortBuf[i] = (byte) ((s >>> offset) & 0xff);
        }
        return shortBuf;
    }

    /**
     * 16进制字符串转int
     */
    public static int hexToInt(String hexString) throws NumberFormatException {
        return Integer.parseInt(hexString, 16);
    }

    /**
     * int转16进制，带补位
     */
    public static String intToPaddedHex(int i, int length) {
        // length counts bytes, so intToPaddedHex(10, 2) gives "000a". A longer hex string is not
        // cut.
        String hexString = Integer.toHexString(i);

        StringBuffer sb = new StringBuffer(hexString);
        while (sb.length() < length * 2) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    public static byte[] intToBytes(int i) {
        byte[] iBuf = new byte[4];
        for (int j = 0; j < iBuf.length; j++) {
            // Big-endian four bytes, so 258 becomes {0, 0, 1, 2}.
            iBuf[j] = (byte) (i >> 8 * (3 - j));
        }
        return iBuf;
    }
}
