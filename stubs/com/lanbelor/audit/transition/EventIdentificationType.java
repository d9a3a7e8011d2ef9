// Stand-in for the maker's audit library (not served by any registry): only what this project calls.
package com.lanbelor.audit.transition;

import org.joda.time.DateTime;

/** What happened, when, with which outcome and for what purpose. */
public class EventIdentificationType {

	private final int eventOutcomeIndicator;
	private final CodedValueType eventID;
	private final String eventActionCode;
	private final DateTime eventDateTime;
	private final CodedValueType eventTypeCode;
	private final CodedValueType purposeOfUse;

	public EventIdentificationType(int eventOutcomeIndicator, CodedValueType eventID, String eventActionCode, DateTime eventDateTime,
			CodedValueType eventTypeCode, CodedValueType purposeOfUse) {
		this.eventOutcomeIndicator = eventOutcomeIndicator;
		this.eventID = eventID;
		this.eventActionCode = eventActionCode;
		this.eventDateTime = eventDateTime;
		this.eventTypeCode = eventTypeCode;
		this.purposeOfUse = purposeOfUse;
	}

	public int getEventOutcomeIndicator() {
		return eventOutcomeIndicator;
	}

	public CodedValueType getEventID() {
		return eventID;
	}

	public String getEventActionCode() {
		return eventActionCode;
	}

	public DateTime getEventDateTime() {
		return eventDateTime;
	}

	/** Null when the event has no type code. */
	public CodedValueType getEventTypeCode() {
		return eventTypeCode;
	}

	/** Null when the event has no purpose of use. */
	public CodedValueType getPurposeOfUse() {
		return purposeOfUse;
	}
}
