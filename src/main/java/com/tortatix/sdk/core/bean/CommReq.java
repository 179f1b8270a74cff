package com.tortatix.sdk.core.bean;

/**
 * Base bean of every request a RequestTask sends; it is posted as JSON.
 */
public class CommReq {
}
