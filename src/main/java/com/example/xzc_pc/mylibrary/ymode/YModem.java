/*
 * Sends one stream to a YModem receiver. send reads the whole stream into memory and puts its size
 * into header block 0. Numbered 1024-byte blocks follow, then EOT, then an empty block 0 that
 * closes the batch. block builds and checksums each packet, deliver resends it until the receiver
 * answers, and next does every timed wait on the shared input stream. Only the two streams are
 * kept between calls.
 */
package com.example.xzc_pc.mylibrary.ymode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * YModem batch sender for one file (CRC mode, 1024-byte blocks) over a port's raw streams.
 * Every wait polls available() every 10 ms and ends at its limit: 5 s for the receiver's 'C', 3 s
 * for the answer to a block or to EOT. A block or EOT is sent at most 10 times (again on NAK or
 * when no answer came); CAN ends the transfer. A silent receiver so ends it after 5 s.
 */
public class YModem {
    /**
     * The control bytes of the protocol as ints, so they compare directly with what
     * InputStream.read returns.
     */
    private static final int SOH = 0x01, STX = 0x02, EOT = 0x04, ACK = 0x06, NAK = 0x15, CAN = 0x18;
    private static final int START_MS = 5000, ANSWER_MS = 3000, TRIES = 10;
    /**
     * Block 0 always carries this name, whatever stream is sent.
     */
    private static final String NAME = "firmware.bin";

    private final InputStream in;
    private final OutputStream out;

    public YModem(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /** -2 when the receiver acknowledged the whole file, -1 otherwise. */
    public int send(InputStream file) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            // Reading stops when read gives -1 (or 0). The size has to be known before block 0
            // goes out.
            for (int n; (n = file.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            byte[] data = buffer.toByteArray();
            // Name, NUL, decimal length: 2500 bytes give "firmware.bin\0" + "2500", 17 bytes,
            // which block pads to 128.
            byte[] header = (NAME + "\0" + data.length).getBytes("US-ASCII");
            // The receiver's first 'C' opens the exchange, block 0 must be acknowledged, and a
            // second 'C' asks for data. Short-circuiting skips the later steps once one fails.
            if (await('C') != 'C' || !block(0, header, 0, header.length) || await('C') != 'C') {
                return -1;
            }
            for (int off = 0; off < data.length; off += 1024) {
                // 2500 bytes give block 1 (bytes 0 to 1023), block 2 (1024 to 2047) and block 3
                // (452 bytes plus 0x1A padding). An empty stream sends no data block and goes
                // straight to EOT.
                if (!block(off / 1024 + 1, data, off, Math.min(1024, data.length - off))) {
                    return -1;
                }
            }
            if (!deliver(new byte[]{EOT})) {
                return -1;
            }
            // The empty block 0 ends the batch; the file is already acknowledged whatever comes.
            if (await('C') == 'C') {
                // The answer to the closing block is not checked.
                block(0, new byte[0], 0, 0);
            }
            return -2;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Block 0 is 128 bytes padded with 0, the data blocks 1024 padded with 0x1A. */
    private boolean block(int number, byte[] data, int off, int len) throws IOException {
        int size = number == 0 ? 128 : 1024;
        byte[] packet = new byte[size + 5];
        packet[0] = (byte) (number == 0 ? SOH : STX);
        packet[1] = (byte) number;
        // The block number and its complement: block 1 gives 0x01, 0xFE. The cast keeps the low
        // byte, so block 256 goes out as 0.
        packet[2] = (byte) ~number;
        // len may not exceed size; the header, at most 12 + 1 + 10 bytes, always fits in 128.
        System.arraycopy(data, off, packet, 3, len);
        for (int i = 3 + len; i < size + 3; i++) {
            packet[i] = (byte) (number == 0 ? 0 : 0x1A);
        }
        int crc = 0;
        // CRC-16 with polynomial 0x1021, starting at 0 and taking the most significant bit first.
        // It covers only the padded data, not the three leading bytes. Bits that the shifts push
        // above bit 15 never reach bit 15 or the two bytes written, so they need no masking.
        for (int i = 3; i < size + 3; i++) {
            crc ^= (packet[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1;
            }
        }
        // High byte first, then low byte.
        packet[size + 3] = (byte) (crc >> 8);
        packet[size + 4] = (byte) crc;
        return deliver(packet);
    }

    /** Sends the packet until it is acknowledged: false on CAN or after TRIES sends. */
    private boolean deliver(byte[] packet) throws IOException {
        for (int i = 0; i < TRIES; i++) {
            out.write(packet);
            out.flush();
            // No answer within 3 s gives -1, and NAK or -1 both lead to another send.
            int answer = next(ANSWER_MS, ACK, NAK);
            if (answer == ACK || answer == CAN) {
                return answer == ACK;
            }
        }
        return false;
    }

    private int await(int c) throws IOException {
        // Passing c twice makes next accept only c or CAN.
        return next(START_MS, c, c);
    }

    /** The first a, b or CAN that comes within ms, other bytes skipped; -1 when none came. */
    private int next(long ms, int a, int b) throws IOException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Reading only when available() reports bytes keeps read() from blocking past the
            // deadline.
            if (in.available() > 0) {
                int c = in.read();
                if (c == a || c == b || c == CAN) {
                    return c;
                }
            } else if (System.currentTimeMillis() >= end) {
                return -1;
            } else {
                try {
                    // Polls every 10 ms. An interrupt ends the wait as if nothing came.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return -1;
                }
            }
        }
    }
}
