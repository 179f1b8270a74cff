/*
 * Phone-number format check and masking for account strings.
 */
package com.baidu.bdgame.sdk.account;

public class StringUtil {
    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isPhoneNumber(String value) {
        return value != null && value.matches("1\\d{10}");
    }

    /**
     * Hides the middle four digits of a phone number: 13812345678 gives 138****5678.
     */
    public static String maskValue(String phone) {
        // Expects at least seven characters, as isPhoneNumber guarantees; a shorter string throws
        // StringIndexOutOfBoundsException.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
