/*
 * Stand-in for ShareSDK's WeChat error of the same name (a sign-in service that cannot be had here).
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
