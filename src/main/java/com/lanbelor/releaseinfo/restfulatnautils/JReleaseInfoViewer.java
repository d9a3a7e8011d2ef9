/*
 * Builds a ten-line text of labelled release values from one ReleaseInfo instance and shows it
 * either on standard output or in a read-only Swing window. The instance is created once in the
 * constructor, and both ways of showing it read from it through getText.
 */
package com.lanbelor.releaseinfo.restfulatnautils;

import com.lanbelor.releaseinfo.ReleaseInfo;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Shows every value of a ReleaseInfo, one labelled line each, as text on standard output or in a
 * window.
 */
public class JReleaseInfoViewer {

    private final ReleaseInfo releaseInfo;

    /**
     * Creates the instance by reflection through its no-argument constructor; a class without an
     * accessible one makes this throw, so no viewer exists without release values.
     */
    public JReleaseInfoViewer(Class<? extends ReleaseInfo> releaseInfoClass) throws ReflectiveOperationException {
        releaseInfo = releaseInfoClass.getDeclaredConstructor().newInstance();
    }

    public void showText() {
        // Uses print rather than println because getText already ends every line, the last one
        // included, with a newline.
        System.out.print(getText());
    }

    /**
     * Closing the window disposes it, and with no window left the program ends.
     */
    public void showInfo() {
        // The window is built on the event dispatch thread, so showInfo returns at once, before
        // the window appears.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(releaseInfo.getProject());
            JTextArea text = new JTextArea(getText());
            text.setEditable(false);
            frame.add(text);
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            // pack sizes the frame to the text area, and a null location centres it on the screen.
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    private String getText() {
        return "Project: " + releaseInfo.getProject() + "\n"
                + "Version: " + releaseInfo.getVersion() + "\n"
                + "Build number: " + releaseInfo.getBuildNumber() + "\n"
                + "Build date: " + releaseInfo.getBuildDate() + "\n"
                + "Build timestamp: " + releaseInfo.getBuildTimeStamp() + "\n"
                + "Build host: " + releaseInfo.getBuildHost() + "\n"
                + "Company: " + releaseInfo.getCompany() + "\n"
                + "Copyright: " + releaseInfo.getCopyright() + "\n"
                + "Mail: " + releaseInfo.getMail() + "\n"
                + "Home: " + releaseInfo.getHome() + "\n";
    }
}
