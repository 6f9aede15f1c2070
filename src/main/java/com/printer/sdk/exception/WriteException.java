/*
 * A checked exception built from a message alone.
 */
package com.printer.sdk.exception;

public class WriteException extends Exception {
    public WriteException(String message) {
        super(message);
    }
}
