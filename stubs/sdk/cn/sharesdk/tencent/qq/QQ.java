/* Stand-in for ShareSDK (a share service that is not served here): a share is handed to the platform and reported to its listener. */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
