/*
 * Runs AppReleaseInfo.main both ways and checks that every expected release value appears. The
 * first test reads captured standard output for -t. The second reads the text area of the window
 * shown without arguments, which must also close on a window-closing event.
 */
package com.lanbelor.releaseinfo.restfulatnautils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AppReleaseInfoTest {

    /**
     * The build date is built with Date.toString, which uses the JVM's default time zone, so this
     * expectation follows the zone of the machine running the test.
     */
    private static final List<String> VALUES = List.of("RESTFulATNAUtils", "TRUNK-SNAPSHOT", "7343", new Date(1741475907283L).toString(),
            "2025-03-08T23:06:59Z", "buildhost.example 203.0.113.10", "Example Vendor Inc.", "office@vendor.example",
            "http://www.vendor.example");

    private static void assertHoldsEveryValue(String text) {
        for (String value : VALUES) {
            // The supplier means the failure text is built only when a value is missing.
            assertTrue(text.contains(value), () -> value + " is missing from:\n" + text);
        }
    }

    @Test
    void printsEveryValueAsText() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, and the original stream is restored in finally, so later tests print
        // normally even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            AppReleaseInfo.main(new String[] { "-t" });
        } finally {
            System.setOut(out);
        }
        assertHoldsEveryValue(printed.toString());
    }

    @Test
    void showsEveryValueInAWindowThatCloses() throws Exception {
        // main runs on its own thread and is joined, but the window appears later on the event
        // dispatch thread, hence the polling below.
        Thread start = new Thread(() -> {
            try {
                AppReleaseInfo.main(new String[0]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        start.start();
        start.join();
        JFrame[] window = new JFrame[1];
        // Up to 100 looks 50 ms apart, about five seconds in all, each run on the event dispatch
        // thread, where Swing's frame list is meant to be read.
        for (int tries = 0; window[0] == null && tries < 100; tries++) {
            SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).filter(JFrame.class::isInstance)
                    .findFirst().ifPresent(frame -> window[0] = (JFrame) frame));
            Thread.sleep(50);
        }
        String[] text = new String[1];
        // The text area is the content pane's first component because the viewer adds it straight
        // to the frame.
        SwingUtilities.invokeAndWait(() -> text[0] = ((JTextArea) window[0].getContentPane().getComponent(0)).getText());
        assertHoldsEveryValue(text[0]);

        // Closing must dispose the frame, and a disposed frame is no longer displayable, which is
        // checked in a later event-thread task.
        SwingUtilities.invokeAndWait(() -> window[0].dispatchEvent(new WindowEvent(window[0], WindowEvent.WINDOW_CLOSING)));
        SwingUtilities.invokeAndWait(() -> assertFalse(window[0].isDisplayable()));
    }
}
