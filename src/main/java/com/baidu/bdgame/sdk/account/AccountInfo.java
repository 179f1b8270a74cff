/*
 * Holds a user's uid, user name and phone number, builds a display label from them, and carries
 * them across processes as a Parcelable. Instances come either from fromSessionInfo, which copies
 * the three values from an AccountSession, or from CREATOR, which reads them back in the order
 * writeToParcel wrote them.
 */
package com.baidu.bdgame.sdk.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AccountInfo implements Parcelable {
    private String uid;
    private String userName;
    private String phoneNumber;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Takes the first non-empty value in the order uid, phone number, user name. If all three are
     * null or empty the result is "". A chosen value that passes StringUtil.isPhoneNumber is
     * returned masked.
     */
    public String getDisplayName() {
        String name = "";
        if (!TextUtils.isEmpty(uid)) {
            name = uid;
        } else if (!TextUtils.isEmpty(phoneNumber)) {
            name = phoneNumber;
        } else if (!TextUtils.isEmpty(userName)) {
            name = userName;
        }
        return StringUtil.isPhoneNumber(name) ? StringUtil.maskValue(name) : name;
    }

    /**
     * Private, so callers must go through fromSessionInfo or CREATOR.
     */
    private AccountInfo() {
    }

    public static AccountInfo fromSessionInfo(AccountSession sessionInfo) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUserName(sessionInfo.getUserName());
        accountInfo.setPhoneNumber(sessionInfo.getPhoneNumber());
        accountInfo.setUid(sessionInfo.getUid());
        return accountInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order userName, phoneNumber, uid must match the read order in
        // createFromParcel, or the fields come back swapped.
        dest.writeString(userName);
        dest.writeString(phoneNumber);
        dest.writeString(uid);
    }

    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {

        @Override
        public AccountInfo createFromParcel(Parcel source) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setUserName(source.readString());
            accountInfo.setPhoneNumber(source.readString());
            accountInfo.setUid(source.readString());
            return accountInfo;
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
