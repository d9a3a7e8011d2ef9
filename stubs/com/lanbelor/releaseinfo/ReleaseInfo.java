// Stand-in for the maker's release-info library (not served by any registry): only what this project calls.
package com.lanbelor.releaseinfo;

import java.util.Date;

/** The release information of a build, which each product fills in its own subclass. */
public abstract class ReleaseInfo {

	public abstract String getProject();

	public abstract String getVersion();

	public abstract String getBuildNumber();

	public abstract Date getBuildDate();

	public abstract String getBuildTimeStamp();

	public abstract String getBuildHost();

	public abstract String getCompany();

	public abstract String getCopyright();

	public abstract String getMail();

	public abstract String getHome();
}
