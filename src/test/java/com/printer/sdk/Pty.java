/*
 * Makes a linked pair of pseudo-terminals with socat in a temporary directory. Link "a" goes to
 * the code under test, and the test reads and writes link "b". The constructor waits for both
 * links before opening "b". received() polls "b" for a count of bytes, and close() shuts the
 * streams, stops socat and removes the directory.
 */
package com.printer.sdk;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** A pseudo-terminal pair made by socat: device() is the serial device, the test is the printer at the other end. */
public class Pty implements Closeable {
    private final File dir = Files.createTempDirectory("pty").toFile();
    private final Process socat;
    private final FileInputStream in;
    private final FileOutputStream out;

    public Pty() throws IOException, InterruptedException {
        // raw,echo=0 passes the bytes through unchanged and does not echo them back, which
        // received() would otherwise count. socat's log is merged into stdout and discarded.
        socat = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0,link=" + device(), "pty,raw,echo=0,link=" + new File(dir, "b"))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Waits up to 100 × 50 ms = 5 s for both links. If "b" never appears, the FileInputStream
        // that follows throws.
        for (int i = 0; i < 100 && !(device().exists() && new File(dir, "b").exists()); i++) {
            Thread.sleep(50);
        }
        in = new FileInputStream(new File(dir, "b"));
        out = new FileOutputStream(new File(dir, "b"));
    }

    public File device() {
        return new File(dir, "a");
    }

    /** Waits until n bytes came at the printer's end (or two seconds passed) and returns them. */
    public byte[] received(int n) throws IOException, InterruptedException {
        byte[] data = new byte[n];
        int got = 0;
        for (long end = System.currentTimeMillis() + 2000; got < n && System.currentTimeMillis() < end; ) {
            // available() avoids a blocking read on the pseudo-terminal, so the two-second limit
            // is kept. On timeout copyOf returns only the bytes that arrived.
            if (in.available() > 0) {
                got += in.read(data, got, n - got);
            } else {
                Thread.sleep(10);
            }
        }
        return java.util.Arrays.copyOf(data, got);
    }

    public void send(byte[] data) throws IOException {
        out.write(data);
    }

    @Override
    public void close() throws IOException {
        in.close();
        out.close();
        socat.destroy();
        // Waits for socat to exit before deleting the directory.
        socat.onExit().join();
        dir.delete();
    }
}
