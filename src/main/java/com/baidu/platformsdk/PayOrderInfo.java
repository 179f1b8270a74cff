/*
 * Parcelable order passed between components. writeToParcel writes the four fields, and CREATOR
 * reads them back through the constructor in the same order. getGoodsName also serves the
 * PayResultData interface.
 */
package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.bdgame.sdk.account.PayResultData;

/**
 * An order the game asks to pay: its own order number, the goods, the price in cents and extra
 * data handed back with the result.
 */
public class PayOrderInfo implements Parcelable, PayResultData {
	private String cpOrderId;
	private String goodsName;
	private long totalPriceCent;
	private String extInfo;

	public static final Parcelable.Creator<PayOrderInfo> CREATOR = new Parcelable.Creator<PayOrderInfo>() {
		@Override
		public PayOrderInfo createFromParcel(Parcel in) {
			// Arguments are evaluated left to right, so the reads follow the write order: two
			// strings, the long price, then extInfo. Reordering either side swaps fields.
			return new PayOrderInfo(in.readString(), in.readString(), in.readLong(), in.readString());
		}

		@Override
		public PayOrderInfo[] newArray(int size) {
			return new PayOrderInfo[size];
		}
	};

	public PayOrderInfo(String cpOrderId, String goodsName, long totalPriceCent, String extInfo) {
		this.cpOrderId = cpOrderId;
		this.goodsName = goodsName;
		this.totalPriceCent = totalPriceCent;
		this.extInfo = extInfo;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	@Override
	public String getGoodsName() {
		return goodsName;
	}

	public long getTotalPriceCent() {
		return totalPriceCent;
	}

	public String getExtInfo() {
		return extInfo;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cpOrderId);
		dest.writeString(goodsName);
		dest.writeLong(totalPriceCent);
		dest.writeString(extInfo);
	}
}
