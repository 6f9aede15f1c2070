/*
 * A checked exception carrying just a message; it adds no behaviour.
 */
package com.printer.sdk.exception;

public class PrinterPortNullException extends Exception {
    public PrinterPortNullException(String message) {
        super(message);
    }
}
