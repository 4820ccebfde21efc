/*
 * Hashes a string's UTF-8 bytes with MessageDigest and renders the digest as lower-case hex; md5
 * and sha pass their algorithm names to one shared helper.
 */
package com.beltador.gamelib.utils;

import java.security.MessageDigest;

public class EncryptUtils {
  private static String encrypt(String str, String algorithm) {
    String s = null;

    // Null or blank input returns null, as does any digest failure.
    if (str == null || str.trim().length() == 0) {
      return s;
    }

    if (algorithm == null || algorithm.trim().length() == 0) {
      algorithm = "MD5";
    }

    try {
      MessageDigest md = MessageDigest.getInstance(algorithm);

      md.reset();
      md.update(str.getBytes("UTF-8"));

      s = hex(md.digest());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return s;

  }

  private static String hex(byte[] bt) {
    StringBuilder sb = new StringBuilder();
    // OR-ing 0x100 forces three hex digits so substring(1,3) keeps a leading zero: byte 0x0A
    // becomes "10a", then "0a".
    for (int i = 0; i < bt.length; i++)
      sb.append(Integer.toHexString((bt[i] & 0xFF) | 0x100).substring(1, 3));
    return sb.toString();
  }

  public static String md5(String str) {
    return encrypt(str, "md5");
  }

  public static String sha(String str) {
    return encrypt(str, "sha");
  }
}
