/*
 * Tests PrinterInstance's status methods against two peers. A TcpPeer sends status bytes unasked,
 * either once or over and over through unasked(). A StandIn answers the print-done query. Each
 * test connects printer to one of them, and close() shuts the printer, the peer and any StandIn
 * that was started. The expected numbers show how each status byte maps to a result: for example
 * 0x72 reads as paper out, 0x16 as −4 and 0x12 as 0.
 */
package com.printer.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * getCurrentStatus, getPrinterStatus() and getPrinterStatus2 send an empty query, so only a
 * status byte that the printer sends of itself reaches them: here a TcpPeer sends it unasked.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterStatusTest {
    private final TcpPeer peer = new TcpPeer();
    private StandIn standIn;
    private PrinterInstance printer;

    /**
     * Required because the peer field initializer can throw a checked exception, which every
     * constructor must declare.
     */
    public PrinterStatusTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        printer.closeConnection();
        peer.close();
        if (standIn != null) {
            standIn.close();
        }
    }

    /** Runs call while the peer sends status every 100 ms, as a printer sending its status unasked. */
    private <T> T unasked(int status, Callable<T> call) throws Exception {
        Thread sender = new Thread(() -> {
            try {
                while (true) {
                    // Repeated until interrupted. An interrupt during sleep ends the loop through
                    // the catch, and one during send leaves the flag set, so the next sleep
                    // throws.
                    peer.send(new byte[]{(byte) status});
                    Thread.sleep(100);
                }
            } catch (Exception ignored) {
            }
        });
        sender.start();
        try {
            return call.call();
        } finally {
            // Interrupt and join make sure the sender has stopped before the result returns and
            // the next step runs.
            sender.interrupt();
            sender.join();
        }
    }

    @Test
    public void printDoneFromTheStandInAndNoStatusOfItsOwn() throws Exception {
        standIn = StandIn.start();
        printer = StandIn.connect(standIn.port());
        StringBuffer msg = new StringBuffer();
        // Waits up to 1300 ms for the StandIn's answer and writes the finished-printing message
        // into msg.
        assertEquals(0, printer.getPrintingStatus(msg, 1300));
        assertEquals("当前打印已经完成", msg.toString());
        assertArrayEquals(new byte[]{0x12, -1}, printer.getData2(200, new byte[]{0x10, 0x04, 1}));
        assertEquals(-1, printer.getCurrentStatus());
        assertEquals(3, printer.getPrinterStatus());
        assertEquals(16, printer.getPrinterStatus2());
    }

    @Test
    public void currentStatusDecodesTheByte() throws Exception {
        printer = StandIn.connect(peer.port());
        // 0x72 reads as paper out and 0x1E as paper nearly out.
        assertTrue(unasked(0x72, printer::isPaperOut));
        assertTrue(unasked(0x1E, printer::isPaperWillOut));
        assertEquals(-4, (int) unasked(0x16, printer::getCurrentStatus));
        assertEquals(0, (int) unasked(0x12, printer::getCurrentStatus));
        // a closed port reads nothing: no status, not paper out
        printer.closeConnection();
        assertEquals(-1, printer.getCurrentStatus());
    }

    @Test
    public void printingStatusWithoutTheRightAnswer() throws Exception {
        printer = StandIn.connect(peer.port());
        StringBuffer msg = new StringBuffer();
        Thread answer = new Thread(() -> {
            try {
                // Waits for the 11-byte query before replying, so the reply arrives after the
                // query and gets −7 because it is not the expected answer.
                peer.received(11);
                peer.send(new byte[]{0x37, 0x22, '1', '2', '3', '5', 0});
            } catch (Exception ignored) {
            }
        });
        answer.start();
        assertEquals(-7, printer.getPrintingStatus(msg, 1300));
        answer.join();
        // no answer within the time: the status byte tells why
        assertEquals(-5, printer.getPrintingStatus(msg, 300));
        // The same bytes as in getCurrentStatus: 0x72 gives −3 (paper out) and 0x16 gives −4. With
        // no byte at all the result is −5.
        assertEquals(-3, (int) unasked(0x72, () -> printer.getPrintingStatus(msg, 300)));
        assertEquals(-4, (int) unasked(0x16, () -> printer.getPrintingStatus(msg, 300)));
    }

    @Test
    public void printerStatusDecodesTheBytes() throws Exception {
        printer = StandIn.connect(peer.port());
        // more bytes than each read's buffer holds (4, then 2): the read takes what fits
        peer.send(new byte[]{0x32, 0x32, 0x32, 0x32, 0x32});
        // With five 0x32 bytes waiting, the first read takes four of them and the result is 1.
        assertEquals(1, printer.getPrinterStatus());
        peer.send(new byte[]{0x16});
        assertEquals(2, printer.getPrinterStatus());
        peer.send(new byte[]{0x32, 0x08, 0x32});
        // 0x32, 0x08, 0x32 gives 4 from getPrinterStatus2.
        assertEquals(4, printer.getPrinterStatus2());
    }
}
