/*
 * Plays the printer side of a TCP link: a daemon thread accepts a single connection on a loopback
 * port and appends all it reads to a shared buffer. Test threads wait on that buffer through
 * received and answer through send. The buffer is the monitor both sides use, and the latch tells
 * send that the accepted socket exists.
 */
package com.printer.sdk;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A printer peer on 127.0.0.1 for the tests: keeps what the library sent and sends what a test asks. */
public class TcpPeer implements Closeable {
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile Socket client;
    private final CountDownLatch accepted = new CountDownLatch(1);

    public TcpPeer() throws IOException {
        // Backlog 1 on the loopback address only; the reader thread accepts just one client and
        // never accepts again.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread reader = new Thread(() -> {
            try {
                // client is assigned before the latch counts down, so send sees it set once await
                // returns.
                client = server.accept();
                accepted.countDown();
                InputStream in = client.getInputStream();
                byte[] buffer = new byte[4096];
                // The loop ends on end of stream (-1); a closed socket instead ends it through the
                // ignored IOException.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    synchronized (received) {
                        received.write(buffer, 0, n);
                        // Wakes a test blocked in received as soon as new bytes are stored.
                        received.notifyAll();
                    }
                }
            } catch (IOException ignored) {
            }
        });
        // A daemon thread, so a peer left blocked in accept or read does not keep the test JVM
        // alive.
        reader.setDaemon(true);
        reader.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Waits until at least n bytes came (or two seconds passed) and returns all that came. */
    public byte[] received(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        synchronized (received) {
            while (received.size() < n && System.currentTimeMillis() < end) {
                // The 50 ms wait bound means the deadline is checked again even when no bytes
                // arrive. After the deadline, fewer than n bytes may be returned.
                received.wait(50);
            }
            return received.toByteArray();
        }
    }

    /** Sends data once the library's connection is accepted (waits two seconds at most). */
    public void send(byte[] data) throws IOException {
        try {
            accepted.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
        client.getOutputStream().write(data);
        client.getOutputStream().flush();
    }

    @Override
    public void close() throws IOException {
        // client is still null when no connection was ever accepted.
        if (client != null) {
            client.close();
        }
        server.close();
    }
}
