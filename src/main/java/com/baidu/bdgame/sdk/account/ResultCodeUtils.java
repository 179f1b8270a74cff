package com.baidu.bdgame.sdk.account;

import java.util.List;

public class ResultCodeUtils {
    /**
     * 检查result code是否有效（非CODE_ERROR和CODE_INVALID）
     *
     * @param resultCode result code
     * @return 是否有效
     */
    public static boolean isValidCode(int resultCode) {
        // Only -1 and -2 are invalid; every other value, including the -100x cancel codes, counts
        // as valid.
        return resultCode != SdkFacade2.CODE_ERROR && resultCode != SdkFacade2.CODE_INVALID;
    }

    /**
     * 检查result code是否为CODE_ERROR
     *
     * @param resultCode result code
     * @return 是否为CODE_ERROR
     */
    public static boolean isCancelCode(int resultCode) {
        // True only for CODE_ERROR (-1); the CODE_CANCEL_* values (-1001..-1003) return false.
        return resultCode == SdkFacade2.CODE_ERROR;
    }

    /**
     * 检查错误码是否在预期的错误码集合中
     *
     * @param resultCode     result code
     * @param expectingCodes 错误码集合
     * @return 错误码在集合中，或者集合为空时返回true
     */
    public static boolean containsCode(int resultCode, List<Integer> expectingCodes) {
        // A null list, like an empty one, means any code is accepted.
        if (expectingCodes == null || expectingCodes.isEmpty()) {
            return true;
        }

        // Each Integer is unboxed, so a null element throws NullPointerException.
        for (int expectingCode : expectingCodes) {
            if (resultCode == expectingCode) {
                return true;
            }
        }

        return false;
    }
}
