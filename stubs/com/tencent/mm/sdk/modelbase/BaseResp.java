/*
 * Stand-in for the WeChat SDK's BaseResp, part of a billing service that cannot be had here:
 * the answer handed back to the app (its type, 5 for a payment, and its error code).
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Concrete here and given its type through the constructor; the SDK's BaseResp is abstract.
 */
public class BaseResp {

	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
