/*
 * Holds an account's name, display name, phone and numeric type so they can be passed between
 * Android components as a Parcelable. Instances come from a session through fromSession or from a
 * Parcel through CREATOR. The type code 0, 1 or 2 is read back through the three is…Type checks,
 * and getMaskedDisplayName builds the label shown for the account.
 */
package com.baidu.bdgame.sdk.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AccountInfo2 implements Parcelable {
	private String accountName;
	private String displayName;
	private String phone;
	private int accountType;

	/**
	 * Reads fields in the same order writeToParcel writes them: name, display name, type int, then
	 * phone; changing the order on one side only would shift every later field.
	 */
	public static final Parcelable.Creator<AccountInfo2> CREATOR = new Parcelable.Creator<AccountInfo2>() {
		@Override
		public AccountInfo2 createFromParcel(Parcel in) {
			AccountInfo2 info = new AccountInfo2();
			info.accountName = in.readString();
			info.displayName = in.readString();
			info.accountType = in.readInt();
			info.phone = in.readString();
			return info;
		}

		@Override
		public AccountInfo2[] newArray(int size) {
			return new AccountInfo2[size];
		}
	};
	
	/**
	 * Private, so instances come only from fromSession or CREATOR.
	 */
	private AccountInfo2() {
		
	}
	
	public static AccountInfo2 fromSession(AccountSession session) {
		AccountInfo2 info = new AccountInfo2();
		info.setAccountName(session.getUserName());
		info.setDisplayName(session.getDisplayName());
		// Assumes the session is non-null.
		info.setPhone(session.getPhoneNumber());
		info.setAccountType(session.getAccountType());
		return info;
	}
	
	/**
	 * 设置手机号
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public boolean isBaiduType() {
		return accountType == 0;
	}
	
	public boolean isThirdPartyType() {
		return accountType == 2;
	}
	
	public boolean isDkType() {
		return accountType == 1;
	}
	
	/**
	 * 设置用户名
	 */
	public void setAccountName(String userName) {
		this.accountName = userName;
	}

	/**
	 * 设置显示名称
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public int getAccountType() {
		return accountType;
	}

	/**
	 * 设置帐号类型
	 */
	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	/**
	 * 获得精确后显示的帐号名字
	 */
	public String getMaskedDisplayName() {
		// Uses the first non-empty value of phone, displayName, then accountName, or "" when all
		// are empty; masking depends on the chosen value, so a display name that passes
		// isPhoneNumber is masked too.
		String result = "";
		if (!TextUtils.isEmpty(phone)) {
			result = phone;
		} else if (!TextUtils.isEmpty(displayName)){
			result = displayName;
		} else if (!TextUtils.isEmpty(accountName)){
			result = accountName;
		}
		if (StringUtil.isPhoneNumber(result)) {
			result = StringUtil.maskValue(result);
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order must stay in step with createFromParcel above.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(accountName);
		dest.writeString(displayName);
		dest.writeInt(accountType);
		dest.writeString(phone);
	}
}
