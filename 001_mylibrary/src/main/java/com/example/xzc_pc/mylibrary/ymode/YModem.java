package com.example.xzc_pc.mylibrary.ymode;

import java.io.InputStream;
import java.io.OutputStream;

public class YModem {
    public YModem(InputStream in, OutputStream out) { }
    public int send(InputStream file) { throw new UnsupportedOperationException("SKELETON"); }
}
