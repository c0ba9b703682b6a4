/* Stand-in for ShareSDK (not served): the error a QQ/QZone share reports when the QQ client is absent. */
package cn.sharesdk.tencent.qzone;

public class QQClientNotExistException extends RuntimeException {
}
