/*
 * Empty result type that StatusQueryRequest.parse returns for every answer.
 */
package com.baidu.bdgame.sdk.account;

public class StatusResult {
}
