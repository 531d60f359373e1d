/*
 * Wraps android.util.Base64 with the DEFAULT flag. decode throws IllegalArgumentException on
 * malformed input.
 */
package com.gardanex.encoder;

// Base64 编解码（编码结果每 76 字符换行）
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
