/*
 * Stand-in for ShareSDK's QQ platform (a sign-in service that cannot be had here): only its name.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
