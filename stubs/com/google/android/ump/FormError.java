// Stand-in for Google's User Messaging Platform FormError: a code and a message. The stand-ins never
// fail, so nothing makes one today; callers only read it.
package com.google.android.ump;

public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
