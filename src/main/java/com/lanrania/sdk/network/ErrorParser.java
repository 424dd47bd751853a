/*
 * Turns an AdResponse into text: status 0 gives the message alone, while 404 with body "x" gives
 * "HTTP 404: x".
 */
package com.lanrania.sdk.network;

public class ErrorParser {

    public static String getErrorMessage(AdResponse error) {
        return error.statusCode == 0 ? error.message : "HTTP " + error.statusCode + ": " + error.message;
    }
}
