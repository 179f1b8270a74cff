/*
 * Builds three register requests that differ only in their parameters. An email with sn goes to
 * "registerEmail"; email, password, phone and captcha go to "registerSubmit"; name, password and
 * captcha go to "register".
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class RegisterRequest extends TaskRequest<Void> {
    private RegisterRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static RegisterRequest create(Context context, String token, String email, String sn) {
        return new RegisterRequest(context, "registerEmail", "token", token, "email", email, "sn", sn);
    }

    /**
     * The overloads are told apart only by how many strings follow the context (three, five or
     * four), so another overload with the same count would not compile.
     */
    public static RegisterRequest create(Context context, String token, String email, String password,
                                         String phone, String captcha) {
        return new RegisterRequest(context, "registerSubmit", "token", token, "email", email,
                "password", password, "phone", phone, "captcha", captcha);
    }

    /**
     * The server adds the account.
     */
    public static RegisterRequest create(Context context, String token, String name, String password,
                                         String captcha) {
        return new RegisterRequest(context, "register", "token", token, "name", name,
                "password", password, "captcha", captcha);
    }
}
