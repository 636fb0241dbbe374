/*
 * Unchecked exception that stores its message in its own field and returns that from getMessage.
 */
package com.fenmelio.appconsentv3.ui.util;

public final class SfbxInfoThrowable extends RuntimeException {
    private final String message;

    public SfbxInfoThrowable(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
