package com.printer.sdk;

import static org.junit.Assert.assertTrue;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs stubs/StandInPrinter.java on a free port (its log goes to target/standin-PORT.log) and socat
 * pseudo-terminals for serial links; close() ends what it started.
 */
public class StandIn implements Closeable {
    private final List<Process> processes = new ArrayList<>();
    /**
     * Holds the tty link and socat.log for this instance only, so two instances do not share link
     * paths.
     */
    private final Path dir = Files.createTempDirectory("standin");
    private int port;

    private StandIn() throws IOException {
    }

    public static StandIn start(String... options) throws Exception {
        StandIn standIn = new StandIn();
        // Port 0 makes the system pick a free port; the socket is closed at once so that the child
        // process can bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            standIn.port = free.getLocalPort();
        }
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "stubs/StandInPrinter.java", String.valueOf(standIn.port)));
        command.addAll(Arrays.asList(options));
        File log = new File("target/standin-" + standIn.port + ".log");
        standIn.processes.add(new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start());
        // The child prints this banner after its server socket is bound, so waiting for it means
        // connections will be accepted.
        standIn.await(() -> log.exists() && Files.readString(log.toPath()).contains("stand-in printer on"));
        return standIn;
    }

    public int port() {
        return port;
    }

    /** A pseudo-terminal that socat joins to the stand-in. */
    public String tty() throws Exception {
        Path link = dir.resolve("tty");
        // raw and echo=0 keep the terminal from changing or echoing bytes, and the link path, not
        // the device name, is what tests open.
        processes.add(new ProcessBuilder("socat", "pty,link=" + link + ",raw,echo=0,ignoreeof", "tcp:127.0.0.1:" + port)
                .redirectErrorStream(true).redirectOutput(dir.resolve("socat.log").toFile()).start());
        await(() -> Files.exists(link));
        return link.toString();
    }

    /** Connects PrinterInstance over TCP to a port on 127.0.0.1. */
    public static PrinterInstance connect(int port) {
        PrinterInstance printer = PrinterInstance.getPrinterInstance("127.0.0.1", port, null);
        assertTrue(printer.openConnection());
        return printer;
    }

    private interface Check {
        boolean ok() throws IOException;
    }

    private void await(Check check) throws Exception {
        // Polls at most 300 times with 50 ms sleeps, about fifteen seconds, then checks once more
        // so that a condition still false fails the test instead of returning quietly.
        for (int i = 0; i < 300 && !check.ok(); i++) {
            Thread.sleep(50);
        }
        assertTrue(check.ok());
    }

    @Override
    public void close() {
        for (Process process : processes) {
            process.destroy();
        }
    }
}
