/*
 * Format check for account names.
 */
package com.baidu.bdgame.sdk.account;

public class ValidatorUtil {
    /**
     * An account name: 4 to 20 letters, digits or underscores.
     */
    public static boolean isValidAccount(String account) {
        // matches needs the whole string to fit, so 21 characters or a space fails.
        return account != null && account.matches("\\w{4,20}");
    }
}
