/*
 * Stand-in for the Jinrishici poetry SDK's JinrishiciRuntimeException, which no registry here
 * serves: only the members this app calls. Says why no sentence could be had.
 */
package com.jinrishici.sdk.android.model;

public class JinrishiciRuntimeException extends RuntimeException {
    public JinrishiciRuntimeException(String message) {
        super(message);
    }

    public JinrishiciRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
