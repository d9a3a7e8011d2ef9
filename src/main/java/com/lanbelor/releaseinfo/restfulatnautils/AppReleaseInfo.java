/*
 * Supplies fixed release details for the RESTFulATNAUtils project by overriding each ReleaseInfo
 * getter to return a static field. The main method passes this class to JReleaseInfoViewer and
 * picks text output or the default display from the first argument.
 */
package com.lanbelor.releaseinfo.restfulatnautils;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {

    /**
     * Held as epoch milliseconds and kept separate from buildTimeStamp; nothing here derives one
     * value from the other.
     */
    private static Date buildDate = new Date(1741475907283L);

    @Override
    public Date getBuildDate() {
        return buildDate;
    }

    private static String project="RESTFulATNAUtils";

    @Override
    public String getProject() {
        return project;
    }

    private static String buildTimeStamp = "2025-03-08T23:06:59Z";

    @Override
    public String getBuildTimeStamp() {
        return buildTimeStamp;
    }

    private static String copyright= "Example Vendor Inc.";

    @Override
    public String getCopyright() {
        return copyright;
    }

    private static String mail="office@vendor.example";

    @Override
    public String getMail() {
        return mail;
    }

    private static String version="TRUNK-SNAPSHOT";

    @Override
    public String getVersion() {
        return version;
    }

    private static String company="Example Vendor Inc.";

    @Override
    public String getCompany() {
        return company;
    }

    private static String buildHost = "buildhost.example 203.0.113.10";

    @Override
    public String getBuildHost() {
        return buildHost;
    }

    /**
     * Held as a string, so callers get the text unparsed.
     */
    private static String buildNumber = "7343";

    @Override
    public String getBuildNumber() {
        return buildNumber;
    }

    private static String home = "http://www.vendor.example";

    @Override
    public String getHome() {
        return home;
    }

    public static void main(String[] args) throws Exception {
        // The length check runs first, so an empty argument list reaches the else branch without
        // indexing args; any first argument other than "-t" also goes there.
        if (args.length != 0 && args[0].equals("-t")) {
            // "-t" prints the release info as text instead of showing it
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showText();
        } else {
            // Both branches build the viewer the same way and differ only in the method they call.
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showInfo();
        }
    }
}
