// Stand-in for the maker's audit library (not served by any registry): only what this project calls.
package com.lanbelor.audit.transition;

/** The DICOM event outcome indicator values. */
public final class EventOutcomeIndicatorCodes {

	public static final int NOMINAL_SUCCESS = 0;
	public static final int MINOR_FAILURE = 4;
	public static final int SERIOUS_FAILURE = 8;
	public static final int MAJOR_FAILURE = 12;

	private EventOutcomeIndicatorCodes() {
	}
}
