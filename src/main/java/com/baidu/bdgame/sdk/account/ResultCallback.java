/*
 * Receives a result code, its description and typed data; code 0 means success.
 */
package com.baidu.bdgame.sdk.account;

public interface ResultCallback<T> {
    int RESULT_CODE_SUCCESS = 0;
    int RESULT_CODE_ALREADY_LOGIN = 1;

    void onResult(int resultCode, String resultDesc, T data);
}
