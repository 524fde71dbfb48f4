/*
 * Stand-in for the WeChat SDK's BaseReq, part of a billing service that cannot be had here.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Lacks the abstract getType() that the SDK's BaseReq declares.
 */
public abstract class BaseReq {
}
