// Stand-in for React Native's Promise as the host hands it to a @ReactMethod: it records how it
// settled (what JS would receive). The first settle wins; later ones are ignored, as in RN.
package com.facebook.react.bridge;

/**
 * React Native's Promise is an interface the host implements; this is a concrete class that only
 * records the outcome.
 */
public class Promise {
    private boolean settled;
    private boolean resolved;
    private Object value;
    private String code;
    private String message;
    private Throwable throwable;

    public synchronized void resolve(Object value) {
        if (!settled) {
            settled = resolved = true;
            this.value = value;
        }
    }

    public void reject(String code, String message) {
        settle(code, message, null);
    }

    public void reject(String code, Throwable throwable) {
        settle(code, throwable.getMessage(), throwable);
    }

    private synchronized void settle(String code, String message, Throwable throwable) {
        if (!settled) {
            settled = true;
            this.code = code;
            this.message = message;
            this.throwable = throwable;
        }
    }

    public synchronized boolean isSettled() { return settled; }

    public synchronized boolean isResolved() { return resolved; }

    public synchronized Object getValue() { return value; }

    public synchronized String getCode() { return code; }

    public synchronized String getMessage() { return message; }

    public synchronized Throwable getThrowable() { return throwable; }
}
