/*
 * Text helpers for the clipboard, for masking account names for display, and for format checks on
 * phone numbers, email, ID numbers and passwords. dimAccount relies on isChinaPhoneLegal and
 * isEmail to choose how much of an account to show. The checks return false for null or empty
 * input instead of throwing.
 */
package com.beltador.gamelib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串操作工具
 */
public class StringUtils {

    /**
     * Replaces the current primary clip with code as plain text.
     */
    public static void copyString(Context context, String code) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", code));
    }

    public static String dimAccount(String accountName) {
        return dimAccount(accountName, true);
    }

    /**
     * isContain decides whether an email keeps its domain. The cases are tried in order: phone,
     * email, "G_" prefix, then anything else.
     */
    public static String dimAccount(String accountName, boolean isContain) {
        String dim;
        if (TextUtils.isEmpty(accountName)) {
            return "****";
        }
        // A phone number here has exactly 11 digits, so the first three and the last four stay:
        // "13812345678" becomes "138****5678".
        if (isChinaPhoneLegal(accountName)) {
            //手机
            dim = accountName.substring(0, 3) + "****" + accountName.substring(7);
        } else if (isEmail(accountName)) {
            //邮箱
            int index = accountName.indexOf("@");
            String head = accountName.substring(0, index);
            if (head.length() < 4) {//比要截取的还短
                dim = isContain ? accountName : head;
            } else {
                dim = head.substring(0, 3) + "****";
                if (isContain) {//需要域名
                    dim += accountName.substring(index);
                }
            }
        } else if (accountName.startsWith("G_")) {
            if (accountName.length() < 6) {
                dim = accountName;
            } else {
                // Keeps the prefix plus four more characters: "G_12345678" becomes "G_1234****".
                dim = accountName.substring(0, 6) + "****";
            }
        } else {
            dim = accountName.length() > 3 ? accountName.substring(0, 3) + "****" : accountName;
        }
        return dim;
    }

    /**
     * 验证中国的手机号 简单的方式而已，不过测试用号够了
     */
    public static boolean isChinaPhoneLegal(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Matches 11 digits that start with 1, where the second digit is from 2 to 9.
        String regExp = "^1[23456789]\\d{9}$";
        return Pattern.matches(regExp, str);
    }

    /**
     * Email验证
     */
    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        final String regexEmail = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
        if (Pattern.compile(regexEmail).matcher(email).matches()) {
            return true;
        }
        return false;
    }

    /**
     * 验证身份证
     */
    public static boolean isIDNumber(String input) {
        if (input == null || "".equals(input)) {
            return false;
        }
        //身份证号码
        String regex = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
        // The first alternative is the 18-character form, with a century of 18, 19 or 20 and a
        // final digit or X. The second is a 15-digit form with a two-digit year and no check
        // character.
        boolean isMatch = Pattern.matches(regex, input);// 判断身份证
        //如果通过该验证，说明身份证格式正确，但准确性还需计算
        if (isMatch && input.length() == 18) {
            // Only 18-character numbers get the checksum; a 15-digit match is returned as valid
            // without it.
            try {
                char[] charArray = input.toCharArray();
                //前十七位加权因子
                int[] idCardWi = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                //校验位
                String[] idCardY = new String[]{"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
                int sum = 0;
                for (int i = 0; i < idCardWi.length; i++) {
                    int current = Integer.parseInt(String.valueOf(charArray[i]));
                    int count = current * idCardWi[i];
                    sum += count;
                }
                char idCardLast = charArray[17];
                // Each of the first 17 digits is multiplied by its weight and the products are
                // summed. The sum modulo 11 indexes idCardY, so a sum of 123 gives 2 and requires
                // a final X, compared in either letter case.
                int judgeCode = sum % 11;
                String lastCode = idCardY[judgeCode];
                return lastCode.toUpperCase().equals(String.valueOf(idCardLast).toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return isMatch;
    }

    /**
     * 验证密码
     */
    public static boolean isPasswordLegal(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // Accepts 6 to 20 characters drawn from letters, digits and the listed symbols. No mix of
        // kinds is required, so "123456" passes.
        String regExp = "^[0-9a-zA-Z!@#$%^&*,.()/;:?_+=-]{6,20}$";
        return Pattern.matches(regExp, password);
    }

}
