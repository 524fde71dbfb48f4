/*
 * Stand-in for ShareSDK's Wechat platform (a sign-in service that cannot be had here): only its name.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
