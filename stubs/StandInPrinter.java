/*
 * A stand-in printer for the library's tests and example; it is not a printer and drives no
 * hardware. It listens on 127.0.0.1, serves one client at a time (the next once one leaves), logs
 * what it receives (hex and printable text) on standard output, and answers the library's queries
 * from its own state:
 *   DLE EOT n, DLE ACK n      one status byte: 0x12, | 0x60 paper out, | 0x0C paper low, | 0x04 cover open
 *   GS I 0x41..0x46           version, maker, model, serial number, fonts, print width (text)
 *   GS I 4, 5, 6              one byte: density, paper type, sensitivity
 *   GS ( K 3 0 fn '0' n       sets density ('0'), speed ('1'), quality ('2'), paper type ('3')
 *   GS ( H 6 0 '0' '0' d1..d4 0x37 0x22 d1 d2 d3 d4 0x00, once all that came before it is handled
 *   GS ( H 2 0 '1' '0'        print width in dots and in bytes, 16-bit little-endian each
 *   GS ( H 2 0 '2' '0'        battery in mV, 16-bit little-endian
 *   GS ( H 2 0 '3' '0'        the two connection flags
 *   ESC ! ?                   TSPL status: 0x00 ready, 0xC1 paper out, 0x84 paused (cover open)
 *   ESC 0x09 ESC 0xFA upgrade upgrade mode: then 0x55, 0x31 starts a YModem receiver (CRC mode)
 *                             that writes the file to --firmware-out, and 0x32 ends the mode
 * Label rasters (0x17 ...) and stored images (ESC 0xFE ...) are skipped by their lengths, so their
 * data is never taken for a query.
 *
 * java stubs/StandInPrinter.java [port] [options]       (port 9100 by default)
 *   --paper=ok|low|out  --cover=closed|open  --version=TEXT  --width=DOTS  --battery=MV
 *   --links=F1,F2  --sensitivity=N  --firmware-out=FILE
 * For a serial link: socat pty,link=<path>,raw,echo=0,ignoreeof tcp:127.0.0.1:<port>
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StandInPrinter {
    static final int SOH = 1, STX = 2, EOT = 4, ACK = 6, NAK = 0x15, CAN = 0x18;
    static final byte[] UPGRADE = {0x1B, (byte) 0xFA, 'u', 'p', 'g', 'r', 'a', 'd', 'e'};

    static final Map<String, String> options = new HashMap<>(Map.of(
            "paper", "ok", "cover", "closed", "version", "V1.0.0", "width", "384",
            "battery", "7400", "links", "1,0", "sensitivity", "3"));
    static int density = 8, speed = 2, quality = 1, paperType = 1;
    static boolean upgrading;
    static Socket socket;
    static BufferedInputStream in;
    static OutputStream out;

    public static void main(String[] args) throws IOException {
        int port = 9100;
        for (String arg : args) {
            if (arg.startsWith("--")) {
                String[] kv = arg.substring(2).split("=", 2);
                options.put(kv[0], kv.length > 1 ? kv[1] : "");
            } else {
                port = Integer.parseInt(arg);
            }
        }
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            log("stand-in printer on 127.0.0.1:" + server.getLocalPort() + " " + options);
            while (true) {
                try (Socket client = server.accept()) {
                    log("client " + client.getRemoteSocketAddress());
                    serve(client);
                } catch (IOException | RuntimeException e) {
                    log("client lost: " + e);
                }
                log("client left");
            }
        }
    }

    static void serve(Socket client) throws IOException {
        socket = client;
        in = new BufferedInputStream(new FilterInputStream(client.getInputStream()) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0) log("<< " + dump(b, off, n));
                return n;
            }
        });
        out = client.getOutputStream();
        upgrading = false;
        for (int b; (b = next()) >= 0; ) {
            in.mark(16);
            if (!command(b)) {
                in.reset();
            }
        }
    }

    /** Handles the command that starts with b; false when the bytes after b make none it knows. */
    static boolean command(int b) throws IOException {
        if (upgrading && (b == 0x55 || b == 0x31 || b == 0x32)) {
            log("upgrade: 0x" + Integer.toHexString(b));
            if (b == 0x31) {
                receive();
            }
            upgrading = b != 0x32;
            return true;
        }
        int m = b == 0x10 || b == 0x1B || b == 0x1D ? next() : -1;
        if (b == 0x10 && (m == 4 || m == 6)) {
            next();
            return reply(status());
        } else if (b == 0x1D && m == 'I') {
            int n = next();
            if (n >= 0x41 && n <= 0x46) {
                return reply(info(n).getBytes(StandardCharsets.US_ASCII));
            }
            int[] settings = {density, paperType, Integer.parseInt(options.get("sensitivity"))};
            return n >= 4 && n <= 6 && reply(new byte[]{(byte) settings[n - 4]});
        } else if (b == 0x1D && m == '(') {
            int fn = next();
            byte[] d = in.readNBytes(next() | next() << 8);
            return fn == 'H' ? query(d) : fn != 'K' || set(d);
        } else if (b == 0x1B && m == '!' && next() == '?') {
            int tspl = options.get("paper").equals("out") ? 0xC1 : options.get("cover").equals("open") ? 0x84 : 0;
            return reply(new byte[]{(byte) tspl});
        } else if (b == 0x1B && m == 0xFE) {
            int position = next();
            skip(word() * word(), "image stored at " + position);
        } else if (b == 0x1B && m == 0x09 && Arrays.equals(in.readNBytes(9), UPGRADE)) {
            log("upgrade mode");
            upgrading = true;
        } else if (b == 0x17) {
            byte[] h = in.readNBytes(12);
            skip((h[8] & 0xFF) | (h[9] & 0xFF) << 8 | (h[10] & 0xFF) << 16 | (h[11] & 0xFF) << 24,
                    "label " + (h[6] & 0xFF) + "/" + (h[7] & 0xFF) + ", " + (h[4] & 0xFF) * 8 + " dots wide,");
        } else {
            return false;
        }
        return true;
    }

    static byte[] status() {
        int s = 0x12;
        s |= options.get("paper").equals("out") ? 0x60 : options.get("paper").equals("low") ? 0x0C : 0;
        s |= options.get("cover").equals("open") ? 0x04 : 0;
        return new byte[]{(byte) s};
    }

    static String info(int n) {
        return switch (n) {
            case 0x41 -> options.get("version");
            case 0x42 -> "StandIn";
            case 0x43 -> "StandInPrinter";
            case 0x44 -> "SI-0001";
            case 0x45 -> "ANK";
            default -> options.get("width") + " dots";
        };
    }

    /** GS ( H: the print-done id, print width, battery and connection flags. */
    static boolean query(byte[] d) throws IOException {
        int width = Integer.parseInt(options.get("width")), mv = Integer.parseInt(options.get("battery"));
        String[] links = options.get("links").split(",");
        String fn = d.length >= 2 ? new String(d, 0, 2, StandardCharsets.US_ASCII) : "";
        if (fn.equals("00") && d.length == 6) {
            return reply(new byte[]{0x37, 0x22, d[2], d[3], d[4], d[5], 0});
        } else if (fn.equals("10")) {
            return reply(new byte[]{(byte) width, (byte) (width >> 8), (byte) (width / 8), (byte) (width / 8 >> 8)});
        } else if (fn.equals("20")) {
            return reply(new byte[]{(byte) mv, (byte) (mv >> 8)});
        } else if (fn.equals("30")) {
            return reply(new byte[]{Byte.parseByte(links[0]), Byte.parseByte(links[1])});
        }
        return true;
    }

    /** GS ( K: density, speed, quality or paper type. */
    static boolean set(byte[] d) {
        if (d.length == 3 && d[1] == '0') {
            switch (d[0]) {
                case '0' -> density = d[2];
                case '1' -> speed = d[2];
                case '2' -> quality = d[2];
                case '3' -> paperType = d[2];
                default -> { }
            }
        }
        log("density " + density + ", speed " + speed + ", quality " + quality + ", paper type " + paperType);
        return true;
    }

    /** The YModem receiver (CRC mode) for one file, then the empty block 0 that ends the batch. */
    static void receive() throws IOException {
        socket.setSoTimeout(3000);
        try {
            byte[] p = packet(new byte[]{'C'}, 'C');
            if (p == null || p.length == 0 || p[0] != 0) {
                return;
            }
            String[] header = new String(p, 2, p.length - 4, StandardCharsets.ISO_8859_1).split("\0");
            long size = header.length > 1 ? Long.parseLong(header[1].trim().split(" ")[0]) : -1;
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            int block = 1;
            p = packet(new byte[]{ACK, 'C'}, 'C');
            while (p != null && p.length > 0) {
                if ((p[0] & 0xFF) == (block & 0xFF)) {
                    file.write(p, 2, p.length - 4);
                    block++;
                } else if ((p[0] & 0xFF) != (block - 1 & 0xFF)) {
                    break;
                }
                p = packet(new byte[]{ACK}, NAK);
            }
            if (p != null && p.length == 0) {
                // the first EOT is answered with NAK, as receivers do, so that a stray one ends nothing
                p = packet(new byte[]{NAK}, NAK);
            }
            if (p == null || p.length != 0) {
                log("ymodem: cancelled");
                reply(new byte[]{CAN, CAN});
                return;
            }
            byte[] firmware = Arrays.copyOf(file.toByteArray(), size < 0 ? file.size() : (int) size);
            String to = options.get("firmware-out");
            if (to != null) {
                Files.write(Path.of(to), firmware);
            }
            log("firmware " + header[0] + ": " + firmware.length + " bytes" + (to != null ? ", written to " + to : ""));
            p = packet(new byte[]{ACK, 'C'}, 'C');
            if (p != null) {
                reply(new byte[]{ACK});
            }
            log("ymodem: batch " + (p != null && p.length > 2 && p[2] == 0 ? "ended" : "not ended"));
        } finally {
            socket.setSoTimeout(0);
        }
    }

    /**
     * Sends first, then again (up to ten times in all) until a whole packet comes: its block
     * number, complement, data and CRC; an empty array for EOT; null when none came.
     */
    static byte[] packet(byte[] first, int again) throws IOException {
        for (int i = 0; i < 10; i++) {
            reply(i == 0 ? first : new byte[]{(byte) again});
            try {
                int t = in.read();
                if (t == EOT) {
                    return new byte[0];
                }
                byte[] p = in.readNBytes(t == SOH ? 132 : t == STX ? 1028 : 0);
                if (p.length > 0 && (p[0] ^ p[1]) == -1 && crc(p) == 0) {
                    return p;
                }
                in.skip(in.available());
            } catch (SocketTimeoutException e) {
                log("ymodem: timeout");
            }
        }
        return null;
    }

    /** CRC-16/XMODEM over the data and its CRC: 0 when they agree. */
    static int crc(byte[] p) {
        int crc = 0;
        for (int i = 2; i < p.length; i++) {
            crc ^= (p[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    static boolean reply(byte[] answer) throws IOException {
        log(">> " + dump(answer, 0, answer.length));
        out.write(answer);
        out.flush();
        return true;
    }

    static int next() throws IOException {
        return in.read();
    }

    static int word() throws IOException {
        return next() | next() << 8;
    }

    static void skip(long n, String what) throws IOException {
        in.skipNBytes(n);
        log(what + " " + n + " data bytes");
    }

    static String dump(byte[] b, int off, int n) {
        StringBuilder hex = new StringBuilder(), text = new StringBuilder();
        for (int i = off; i < off + n; i++) {
            hex.append(String.format("%02X ", b[i]));
            text.append(b[i] >= 0x20 && b[i] < 0x7F ? (char) b[i] : '.');
        }
        return hex + "| " + text;
    }

    static void log(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
