// Stand-in for the chat SDK's error: a code and a message.
package com.stringee.exception;

public class StringeeError {
    private final int code;
    private final String message;

    public StringeeError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
