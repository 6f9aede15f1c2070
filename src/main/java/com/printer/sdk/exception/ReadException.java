/*
 * A checked exception with a message and nothing else.
 */
package com.printer.sdk.exception;

public class ReadException extends Exception {
    public ReadException(String message) {
        super(message);
    }
}
