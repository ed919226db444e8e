/* Stand-in for ShareSDK (a share service that is not served here): a share is handed to the platform and reported to its listener. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
