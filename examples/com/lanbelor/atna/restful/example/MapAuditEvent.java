/*
 * Parses a FHIR AuditEvent from a JSON file with the HAPI FHIR parser for the version named by the
 * first argument. It maps the event to an audit message with that version's
 * SecurityEventToAuditMapper, then prints each part of the message as indented labelled lines. The
 * two branches differ only in the context, the model class and the mapper package, and the
 * printing that follows is shared. Sections whose list or source is null are skipped, while a null
 * coded value prints as null through coded.
 */
package com.lanbelor.atna.restful.example;

import ca.uhn.fhir.context.FhirContext;
import com.lanbelor.audit.transition.ActiveParticipantType;
import com.lanbelor.audit.transition.AuditMessageType;
import com.lanbelor.audit.transition.AuditSourceIdentificationType;
import com.lanbelor.audit.transition.CodedValueType;
import com.lanbelor.audit.transition.EventIdentificationType;
import com.lanbelor.audit.transition.ParticipantObjectIdentificationType;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Example: maps a FHIR AuditEvent in JSON onto a DICOM Supplement 95 audit message and prints every
 * part of the message. Arguments: dstu3 or r4, then the path of the JSON file.
 */
public class MapAuditEvent {

	public static void main(String[] args) throws Exception {
		// Both the argument count and the version word are checked before any file is opened, so a
		// wrong call fails with the usage text rather than an I/O or parse error.
		if (args.length != 2 || !(args[0].equals("dstu3") || args[0].equals("r4"))) {
			throw new IllegalArgumentException("arguments: dstu3|r4 AUDIT_EVENT.json");
		}
		AuditMessageType message;
		// The reader is closed when this block ends, after mapping, and the mapper receives only
		// the parsed model, never the file.
		try (Reader json = Files.newBufferedReader(Path.of(args[1]))) {
			if (args[0].equals("dstu3")) {
				// Each FHIR version needs its own context and model class, so parsing and mapping
				// are repeated per branch with different types.
				org.hl7.fhir.dstu3.model.AuditEvent event = FhirContext.forDstu3().newJsonParser()
						.parseResource(org.hl7.fhir.dstu3.model.AuditEvent.class, json);
				message = new com.lanbelor.atna.restful.dstu3.SecurityEventToAuditMapper().map(event);
			} else {
				org.hl7.fhir.r4.model.AuditEvent event = FhirContext.forR4().newJsonParser()
						.parseResource(org.hl7.fhir.r4.model.AuditEvent.class, json);
				message = new com.lanbelor.atna.restful.r4.SecurityEventToAuditMapper().map(event);
			}
		}

		// The event identification is printed first; the mapper tests expect it even for an event
		// without agents, while the sections after it may be null.
		EventIdentificationType event = message.getEventIdentification();
		System.out.println("EventIdentification");
		System.out.println("  EventOutcomeIndicator: " + event.getEventOutcomeIndicator());
		System.out.println("  EventID: " + coded(event.getEventID()));
		System.out.println("  EventActionCode: " + event.getEventActionCode());
		System.out.println("  EventDateTime: " + event.getEventDateTime());
		System.out.println("  EventTypeCode: " + coded(event.getEventTypeCode()));
		System.out.println("  PurposeOfUse: " + coded(event.getPurposeOfUse()));
		// The mapper tests expect participants, source and participant objects all to be null for
		// an event without agents, so each section is guarded.
		if (message.getActiveParticipants() != null) {
			for (ActiveParticipantType participant : message.getActiveParticipants()) {
				System.out.println("ActiveParticipant");
				System.out.println("  UserID: " + participant.getUserID());
				System.out.println("  AlternativeUserID: " + participant.getAlternativeUserID());
				System.out.println("  UserName: " + participant.getUserName());
				System.out.println("  UserIsRequestor: " + participant.getUserIsRequestor());
				System.out.println("  NetworkAccessPointID: " + participant.getNetworkAccessPointID());
				System.out.println("  NetworkAccessPointTypeCode: " + participant.getNetworkAccessPointTypeCode());
				// The mapper tests expect an empty list, not null, for an agent without roles, so
				// such a participant prints no RoleIDCode line.
				for (CodedValueType role : participant.getRoleIDCodes()) {
					System.out.println("  RoleIDCode: " + coded(role));
				}
			}
		}
		AuditSourceIdentificationType source = message.getAuditSourceIdentification();
		if (source != null) {
			System.out.println("AuditSourceIdentification");
			System.out.println("  AuditSourceID: " + source.getAuditSourceID());
			System.out.println("  AuditEnterpriseSiteID: " + source.getAuditEnterpriseSiteID());
			System.out.println("  AuditSourceTypeCode: " + source.getAuditSourceTypeCode());
		}
		if (message.getParticipantObjectIdentifications() != null) {
			for (ParticipantObjectIdentificationType object : message.getParticipantObjectIdentifications()) {
				System.out.println("ParticipantObjectIdentification");
				System.out.println("  ParticipantObjectID: " + object.getParticipantObjectID());
				System.out.println("  ParticipantObjectIDTypeCode: " + coded(object.getParticipantObjectIDTypeCode()));
				System.out.println("  ParticipantObjectTypeCode: " + object.getParticipantObjectTypeCode());
				System.out.println("  ParticipantObjectTypeCodeRole: " + object.getParticipantObjectTypeCodeRole());
				System.out.println("  ParticipantObjectDataLifeCycle: " + object.getParticipantObjectDataLifeCycle());
				System.out.println("  ParticipantObjectSensitivity: " + object.getParticipantObjectSensitivity());
				System.out.println("  ParticipantObjectName: " + object.getParticipantObjectName());
				System.out.println("  ParticipantObjectQuery: " + object.getParticipantObjectQuery());
				// Each detail prints as its type and value, and the mapper tests expect that value
				// to be the Base64 text of the detail bytes.
				for (Map.Entry<String, String> detail : object.getParticipantObjectDetails().entrySet()) {
					System.out.println("  ParticipantObjectDetail: " + detail.getKey() + " = " + detail.getValue());
				}
			}
		}
	}

	/**
	 * Formats a coded value as the code, the system name in parentheses, then the original text:
	 * code 110112, system DCM and text Query give "110112 (DCM) Query". A null value yields null,
	 * so an absent part such as a missing event type code prints as "null" instead of throwing.
	 */
	private static String coded(CodedValueType value) {
		if (value == null) {
			return null;
		}
		return value.getCsd_code() + " (" + value.getCodeSystemName() + ") " + value.getOriginalText();
	}
}
