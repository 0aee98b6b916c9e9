// Stand-in for the Sina Weibo SDK 3.x (not the real SDK): the SDK's unchecked exception.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException() {
        super();
    }

    public WeiboException(String message) {
        super(message);
    }
}
