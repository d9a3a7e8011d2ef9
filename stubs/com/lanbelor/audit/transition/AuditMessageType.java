// Stand-in for the maker's audit library (not served by any registry): only what this project calls.
package com.lanbelor.audit.transition;

/**
 * A DICOM Supplement 95 audit message: the event identification, its active participants, the
 * audit source and the participant objects.
 */
public class AuditMessageType {

	private EventIdentificationType eventIdentification;
	private ActiveParticipantList activeParticipants;
	private AuditSourceIdentificationType auditSourceIdentification;
	private ParticipantObjectIdentificationList participantObjectIdentifications;

	public EventIdentificationType getEventIdentification() {
		return eventIdentification;
	}

	public void setEventIdentification(EventIdentificationType eventIdentification) {
		this.eventIdentification = eventIdentification;
	}

	public ActiveParticipantList getActiveParticipants() {
		return activeParticipants;
	}

	public void setActiveParticipants(ActiveParticipantList activeParticipants) {
		this.activeParticipants = activeParticipants;
	}

	public AuditSourceIdentificationType getAuditSourceIdentification() {
		return auditSourceIdentification;
	}

	public void setAuditSourceIdentification(AuditSourceIdentificationType auditSourceIdentification) {
		this.auditSourceIdentification = auditSourceIdentification;
	}

	public ParticipantObjectIdentificationList getParticipantObjectIdentifications() {
		return participantObjectIdentifications;
	}

	public void setParticipantObjectIdentifications(ParticipantObjectIdentificationList participantObjectIdentifications) {
		this.participantObjectIdentifications = participantObjectIdentifications;
	}
}
