// Stand-in for the maker's audit library (not served by any registry): only what this project calls.
package com.lanbelor.audit.dicomsupp95;

import com.lanbelor.audit.transition.ActiveParticipantType;
import com.lanbelor.audit.transition.AuditMessageType;
import com.lanbelor.audit.transition.AuditSourceIdentificationType;
import com.lanbelor.audit.transition.CodedValueType;
import com.lanbelor.audit.transition.EventIdentificationType;
import com.lanbelor.audit.transition.ParticipantObjectIdentificationType;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Factory methods that build the parts of a DICOM Supplement 95 audit message from plain values.
 */
public class Audit {

	public AuditMessageType createAudit() {
		return new AuditMessageType();
	}

	/** The event type code and the purpose of use are left out (null) when their code is null. */
	public EventIdentificationType createEvent(int eventOutcomeIndicator, String eventIDCode, String eventIDCodeSystemName,
			String eventActionCode, String eventIDOriginalText, String eventTypeCode, String eventTypeOriginalText,
			String eventTypeCodeSystemName, DateTime eventDateTime, String purposeOfUseCode, String purposeOfUseCodeSystemName,
			String purposeOfUseOriginalText) {
		return new EventIdentificationType(eventOutcomeIndicator, codedValue(eventIDCode, eventIDCodeSystemName, eventIDOriginalText),
				eventActionCode, eventDateTime,
				eventTypeCode == null ? null : codedValue(eventTypeCode, eventTypeCodeSystemName, eventTypeOriginalText),
				purposeOfUseCode == null ? null : codedValue(purposeOfUseCode, purposeOfUseCodeSystemName, purposeOfUseOriginalText));
	}

	/** An IP address gets network access point type code 2, anything else (a machine name) 1. */
	public ActiveParticipantType createActiveParticipant(List<CodedValueType> roleIDCodes, boolean networkAccessPointIsIP,
			String networkAccessPointID, String alternativeUserID, Boolean userIsRequestor, String userID, String userName) {
		return new ActiveParticipantType(roleIDCodes, networkAccessPointIsIP ? 2 : 1, networkAccessPointID, alternativeUserID,
				userIsRequestor, userID, userName);
	}

	public AuditSourceIdentificationType createAuditSourceIdentification(String auditSourceID, String auditEnterpriseSiteID,
			String auditSourceTypeCode) {
		return new AuditSourceIdentificationType(auditSourceID, auditEnterpriseSiteID, auditSourceTypeCode);
	}

	public ParticipantObjectIdentificationType createParticipantObjectIdentification(String participantObjectID,
			Integer participantObjectTypeCode, Integer participantObjectTypeCodeRole, Integer participantObjectDataLifeCycle,
			String participantObjectSensitivity, CodedValueType participantObjectIDTypeCode, String participantObjectQuery,
			Map<String, String> participantObjectDetails, String participantObjectName) {
		return new ParticipantObjectIdentificationType(participantObjectID, participantObjectTypeCode, participantObjectTypeCodeRole,
				participantObjectDataLifeCycle, participantObjectSensitivity, participantObjectIDTypeCode, participantObjectQuery,
				participantObjectDetails, participantObjectName);
	}

	private static CodedValueType codedValue(String code, String codeSystemName, String originalText) {
		CodedValueType value = new CodedValueType();
		value.setCsd_code(code);
		value.setCodeSystemName(codeSystemName);
		value.setOriginalText(originalText);
		return value;
	}
}
