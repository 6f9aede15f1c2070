/*
 * A checked exception that holds only a message, with no further fields.
 */
package com.printer.sdk.exception;

public class ParameterErrorException extends Exception {
    public ParameterErrorException(String message) {
        super(message);
    }
}
