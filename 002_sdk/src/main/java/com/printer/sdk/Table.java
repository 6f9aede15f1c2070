package com.printer.sdk;

public class Table {
    public String getTableText() { throw new UnsupportedOperationException("SKELETON"); }
}
