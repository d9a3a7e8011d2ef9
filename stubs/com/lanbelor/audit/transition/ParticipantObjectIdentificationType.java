// Stand-in for the maker's audit library (not served by any registry): only what this project calls.
package com.lanbelor.audit.transition;

import java.util.Map;

/** An object the event was about: a patient, a document, a query and the like. */
public class ParticipantObjectIdentificationType {

	private final String participantObjectID;
	private final Integer participantObjectTypeCode;
	private final Integer participantObjectTypeCodeRole;
	private final Integer participantObjectDataLifeCycle;
	private final String participantObjectSensitivity;
	private final CodedValueType participantObjectIDTypeCode;
	private final String participantObjectQuery;
	private final Map<String, String> participantObjectDetails;
	private final String participantObjectName;

	public ParticipantObjectIdentificationType(String participantObjectID, Integer participantObjectTypeCode,
			Integer participantObjectTypeCodeRole, Integer participantObjectDataLifeCycle, String participantObjectSensitivity,
			CodedValueType participantObjectIDTypeCode, String participantObjectQuery, Map<String, String> participantObjectDetails,
			String participantObjectName) {
		this.participantObjectID = participantObjectID;
		this.participantObjectTypeCode = participantObjectTypeCode;
		this.participantObjectTypeCodeRole = participantObjectTypeCodeRole;
		this.participantObjectDataLifeCycle = participantObjectDataLifeCycle;
		this.participantObjectSensitivity = participantObjectSensitivity;
		this.participantObjectIDTypeCode = participantObjectIDTypeCode;
		this.participantObjectQuery = participantObjectQuery;
		this.participantObjectDetails = participantObjectDetails;
		this.participantObjectName = participantObjectName;
	}

	public String getParticipantObjectID() {
		return participantObjectID;
	}

	public Integer getParticipantObjectTypeCode() {
		return participantObjectTypeCode;
	}

	public Integer getParticipantObjectTypeCodeRole() {
		return participantObjectTypeCodeRole;
	}

	public Integer getParticipantObjectDataLifeCycle() {
		return participantObjectDataLifeCycle;
	}

	public String getParticipantObjectSensitivity() {
		return participantObjectSensitivity;
	}

	public CodedValueType getParticipantObjectIDTypeCode() {
		return participantObjectIDTypeCode;
	}

	/** The query, Base64 encoded. */
	public String getParticipantObjectQuery() {
		return participantObjectQuery;
	}

	/** Each detail type with its value. */
	public Map<String, String> getParticipantObjectDetails() {
		return participantObjectDetails;
	}

	public String getParticipantObjectName() {
		return participantObjectName;
	}
}
