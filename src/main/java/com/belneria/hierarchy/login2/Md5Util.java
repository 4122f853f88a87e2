/*
 * Produces MD5 digests as 32-character lowercase hex strings, and returns an empty string instead
 * of throwing on error. md5String encodes the text with the platform default charset and hands the
 * bytes to md5Bytes. A null string causes an exception that is caught, so it also returns empty.
 */
package com.belneria.hierarchy.login2;

import java.security.MessageDigest;

/**
 * 计算字符串的md5码
 */
public final class Md5Util {
    /**
     * 16进制数的字符集
     */
    public static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 获取字符串的MD5编码
     * @param str
     *            需要编码的字符串
     * @return 字符串MD5编码,若发生错误可能返回空字符串
     */
    public static String md5String(String str) {
        try {
            return md5Bytes(str.getBytes());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 计算字节数组的MD5码.
     * @param data byte数组.
     * @return 返回计算得到的MD5码，若发生错误则返回空字符串.
     */
    public static String md5Bytes(final byte[] data) {
        if (data == null) {
            return "";
        }
        try {
          MessageDigest digest = MessageDigest.getInstance("MD5");
          digest.update(data);
          byte[] md = digest.digest();

          // An MD5 digest is 16 bytes, and each byte gives two hex characters, high nibble first.
          char[] tempDigestBuffer = new char[32];
          int k = 0;
          for (int i = 0; i < 16; i++) {
              byte byte0 = md[i];
              // The byte is widened with sign extension, and the mask keeps only the high nibble.
              // For example, 0xAB is widened to 0xFFFFFFAB, shifted to 0x0FFFFFFA and masked to
              // 0xA, so the two characters are 'a' then 'b'.
              tempDigestBuffer[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
              tempDigestBuffer[k++] = HEX_DIGITS[byte0 & 0xf];
          }
          return new String(tempDigestBuffer);
        } catch (Exception e) {
            return "";
        }
    }
}
