package com.lanrania.sdk.network;

/**
 * A failed request: the HTTP status (0 when no answer came) and the answer's body or the error.
 */
public class AdResponse {
    /**
     * 0 when the connection or the parse threw. The message is then the exception's text.
     */
    public final int statusCode;
    public final String message;

    public AdResponse(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
