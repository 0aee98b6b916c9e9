/*
 * Request-token type whose constructor passes the response string straight to Token.
 */
package com.sydefen.framework.share.sinaapi;

/**
 * Request Token
 */
public class RequestToken extends Token {
    public RequestToken(String response) {
        super(response);
    }
}
