package com.printer.sdk;

/**
 * Base printer interface containing all common operations
 */
public interface BasePrinterPort {

    /**
     * Open connection to printer
     * @return true if connection successful, false otherwise
     */
    boolean open();
    
    /**
     * Open connection to printer using IP address
     * @param ip IP address of the printer
     * @param port Port number
     * @return true if connection successful, false otherwise
     */
    boolean open(String ip, int port);
    
    /**
     * Close connection to printer
     */
    void close();
    
    /**
     * Write data to printer
     * @param data Byte array to send to printer
     * @return Number of bytes written
     */
    int write(byte[] data);
    
    /**
     * Read data from printer
     * @param buffer Buffer to store read data
     * @return Number of bytes read
     */
    int read(byte[] buffer);
    
    /**
     * Check if the printer is connected
     * @return true if connected, false otherwise
     */
    boolean isconnected();
}
