/*
 * Builds phone requests that carry the token and the phone number. The plain and sn variants both
 * use action "phoneBind", while createVerify sends a captcha to "phoneVerify".
 */
package com.baidu.bdgame.sdk.account;

import android.content.Context;

public class PhoneBindRequest extends TaskRequest<Void> {
    private PhoneBindRequest(Context context, String action, String... params) {
        super(context, action, params);
    }

    public static PhoneBindRequest create(Context context, String token, String phone) {
        return new PhoneBindRequest(context, "phoneBind", "token", token, "phone", phone);
    }

    /**
     * Uses the same action as the three-argument form; it only adds the sn field.
     */
    public static PhoneBindRequest create(Context context, String token, String phone, String sn) {
        return new PhoneBindRequest(context, "phoneBind", "token", token, "phone", phone, "sn", sn);
    }

    public static PhoneBindRequest createVerify(Context context, String token, String phone, String captcha) {
        return new PhoneBindRequest(context, "phoneVerify", "token", token, "phone", phone, "captcha", captcha);
    }
}
