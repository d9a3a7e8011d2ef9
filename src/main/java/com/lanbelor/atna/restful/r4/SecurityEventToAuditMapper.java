/*
 * Converts a FHIR R4 AuditEvent into the audit message type built by the inherited Audit factory
 * methods. map checks required parts as it reaches them and throws a plain Exception naming the
 * first one missing: type, recorded, agent, source or source observer. Event identification,
 * active participants, audit source and participant objects are built in that order and set on the
 * message from createAudit. A throw at any point means no message is returned. Agents take their
 * role from the agent type, entities take their object ID from the what identifier, and code
 * system URIs are shortened by getSystemMappedValue.
 */
package com.lanbelor.atna.restful.r4;

import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.transition.ActiveParticipantList;
import com.lanbelor.audit.transition.ActiveParticipantType;
import com.lanbelor.audit.transition.AuditMessageType;
import com.lanbelor.audit.transition.CodedValueType;
import com.lanbelor.audit.transition.EventIdentificationType;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.audit.transition.ParticipantObjectIdentificationList;
import com.lanbelor.audit.transition.ParticipantObjectIdentificationType;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.hl7.fhir.r4.model.AuditEvent;
import org.hl7.fhir.r4.model.codesystems.AuditEventAction;
import org.hl7.fhir.r4.model.codesystems.AuditEventOutcome;
import org.joda.time.DateTime;

/**
 * Extends Audit only to call its builder methods directly; it declares no fields of its own.
 */
public class SecurityEventToAuditMapper extends Audit {

	/**
	 * Callers get either a complete message or an Exception; besides the required-part checks, a
	 * non-numeric entity type, role or lifecycle code throws NumberFormatException.
	 */
	public AuditMessageType map(AuditEvent auditEvent) throws Exception {
		// general audit message
		AuditMessageType auditMessage = createAudit();
		// mapped event outcome values
		int myOutcome = 0;

		// The outcome is matched by its definition text against four known outcomes; e.g. outcome
		// 8's definition yields SERIOUS_FAILURE.
		String outcome = auditEvent.getOutcome().getDefinition();
		if (outcome.equals(AuditEventOutcome._0.getDefinition())) {

			myOutcome = EventOutcomeIndicatorCodes.NOMINAL_SUCCESS;

		} else if (outcome.equals(AuditEventOutcome._4.getDefinition())) {
			myOutcome = EventOutcomeIndicatorCodes.MINOR_FAILURE;

		} else if (outcome.equals(AuditEventOutcome._8.getDefinition())) {
			myOutcome = EventOutcomeIndicatorCodes.SERIOUS_FAILURE;

		} else if (outcome.equals(AuditEventOutcome._12.getDefinition())) {
			myOutcome = EventOutcomeIndicatorCodes.MAJOR_FAILURE;
		} else {
			// Any definition matching none of the four is reported as nominal success.
			myOutcome = EventOutcomeIndicatorCodes.NOMINAL_SUCCESS;
		}

		// A missing or empty type ends mapping with the exception in the matching else branch,
		// before anything is set on the message.
		if (auditEvent.getType() != null && !auditEvent.getType().isEmpty()) {

			String csd_code = auditEvent.getType().getCode();
			String codeSystemName = getSystemMappedValue(auditEvent.getType().getSystem());

			String eventActionCode = auditEvent.getAction().getDefinition();
			// An action matching none of the five letters leaves this as the empty string.
			String myEAC = "";
			if (eventActionCode.equals(AuditEventAction.C.getDefinition())) {
				myEAC = "C";
			} else if (eventActionCode.equals(AuditEventAction.D.getDefinition())) {
				myEAC = "D";
			} else if (eventActionCode.equals(AuditEventAction.E.getDefinition())) {
				myEAC = "E";
			} else if (eventActionCode.equals(AuditEventAction.R.getDefinition())) {
				myEAC = "R";
			} else if (eventActionCode.equals(AuditEventAction.U.getDefinition())) {
				myEAC = "U";
			}

			String event_original_text = null;
			if (auditEvent.getType() != null) {
				event_original_text = auditEvent.getType().getDisplay();
			}
			String eventTypeCode_csdCode = null;
			String eventTypeCode_originalText = null;
			String eventTypeCode_codeSysteName = null;
			if (auditEvent.getSubtype() != null && !auditEvent.getSubtype().isEmpty()) {
				eventTypeCode_csdCode = auditEvent.getSubtype().get(0).getCode();
				eventTypeCode_originalText = auditEvent.getSubtype().get(0).getDisplay();
				eventTypeCode_codeSysteName = getSystemMappedValue(auditEvent.getSubtype().get(0).getSystem());
			}
			// Checked before conversion because Joda would read a null instant as the current
			// time.
			if (auditEvent.getRecorded() == null) {
				throw new Exception("AuditEvent.recorded is null!");
			}

			DateTime eventDateTime = new DateTime(auditEvent.getRecorded());

			String PoUCode = null;
			String PoUCodeSystem = null;
			String PoUOriginalText = null;

			// Only the first purpose concept's first coding is read; that concept is expected to
			// have one.
			if (auditEvent.getPurposeOfEvent() != null && auditEvent.getPurposeOfEvent().size() > 0) {
				PoUCode = auditEvent.getPurposeOfEvent().get(0).getCoding().get(0).getCode();
				PoUCodeSystem = getSystemMappedValue(auditEvent.getPurposeOfEvent().get(0).getCoding().get(0).getSystem());
				PoUOriginalText = auditEvent.getPurposeOfEvent().get(0).getCoding().get(0).getDisplay();
			}

			EventIdentificationType eit = createEvent(myOutcome, csd_code, codeSystemName, myEAC, event_original_text, eventTypeCode_csdCode,
					eventTypeCode_originalText, eventTypeCode_codeSysteName, eventDateTime, PoUCode, PoUCodeSystem, PoUOriginalText);

			auditMessage.setEventIdentification(eit);

			// At least one agent is required; otherwise the else branch throws.
			if (auditEvent.getAgent() != null && !auditEvent.getAgent().isEmpty()) {
				// this is the active participant collection
				List<AuditEvent.AuditEventAgentComponent> agentList = auditEvent.getAgent();
				// 0 to m values active participant type
				ActiveParticipantList activeParticipantList = new ActiveParticipantList();
				if (agentList != null) {
					// run over the agents (basically, active users)
					for (AuditEvent.AuditEventAgentComponent agent : agentList) {
						// the agent type is used as the role
						LinkedList<CodedValueType> cvtl = new LinkedList<>();
						// The agent type stands in for the role, and only its first coding is
						// used, so each participant gets at most one role code.
						if (agent.getType() != null && !agent.getType().isEmpty()) {
							// only the first coding is used
							CodedValueType cvt = new CodedValueType();
							cvt.setCsd_code(agent.getType().getCoding().get(0).getCode());
							cvt.setCodeSystemName(getSystemMappedValue(agent.getType().getCoding().get(0).getSystem()));
							cvt.setOriginalText(agent.getType().getCoding().get(0).getDisplay());
							cvtl.add(cvt);
						}

						// The user ID is the value of the agent's who identifier.
						String userId = agent.getWho().getIdentifier().getValue();
						String alternativeUserId = agent.getAltId();
						Boolean userIsRequestor = agent.getRequestor();
						String userName = agent.getName();

						// Null when the agent has no network part; the address is passed on
						// unchanged and no network type code is derived.
						String networkAccessPointTypeIP = null;
						if (agent.getNetwork() != null) {
							networkAccessPointTypeIP = agent.getNetwork().getAddress();
						}

						ActiveParticipantType activeParticipant = createActiveParticipant(cvtl, true, networkAccessPointTypeIP, alternativeUserId,
								userIsRequestor, userId, userName);

						// One active participant is added per agent, in agent order.
						activeParticipantList.add(activeParticipant);
					}
					// set the active participants on the audit message

					auditMessage.setActiveParticipants(activeParticipantList);

					// only ONE source observer ID is supported
					if (auditEvent.getSource() == null || auditEvent.getSource().isEmpty()) {
						throw new Exception("AuditEvent.source is null!");
					}
					if (auditEvent.getSource().getObserver() == null || auditEvent.getSource().getObserver().isEmpty()) {
						throw new Exception("AuditEvent.source.observer is null!");
					}

					// The observer identifier's value becomes the audit source ID; only the first
					// source type's code is used.
					String auditSourceId = auditEvent.getSource().getObserver().getIdentifier().getValue();
					String code = null;
					if (auditEvent.getSource().getType() != null && !auditEvent.getSource().getType().isEmpty()) {
						code = auditEvent.getSource().getType().get(0).getCode();
					}
					auditMessage.setAuditSourceIdentification(createAuditSourceIdentification(auditSourceId, auditEvent.getSource().getSite(), code));

					// this is the participant object collection
					List<AuditEvent.AuditEventEntityComponent> entityList = auditEvent.getEntity();
					ParticipantObjectIdentificationList poil = new ParticipantObjectIdentificationList();
					if (entityList != null) {
						// run over the entities
						for (AuditEvent.AuditEventEntityComponent entity : entityList) {

							String participantObjectID = null;
							CodedValueType participantObjectIDTypeCode = null;
							// The ID is the identifier value, plus a suffix when a system is
							// present; e.g. value "123" with system "1.2.3" gives
							// "123^^^&1.2.3&ISO". With no identifier, both the ID and its type
							// code stay null.
							if (entity.getWhat().getIdentifier() != null && !entity.getWhat().getIdentifier().isEmpty()) {
								participantObjectID = entity.getWhat().getIdentifier().getValue();
								if (entity.getWhat().getIdentifier().getSystem() != null) {
									participantObjectID = participantObjectID + "^^^&" + entity.getWhat().getIdentifier().getSystem() + "&ISO";
								}

								// The ID type code comes from the first coding of the identifier's
								// type, original text included.
								if (entity.getWhat().getIdentifier().getType() != null && !entity.getWhat().getIdentifier().getType().isEmpty()
										&& entity.getWhat().getIdentifier().getType().getCodingFirstRep() != null) {
									participantObjectIDTypeCode = new CodedValueType();
									participantObjectIDTypeCode
											.setCodeSystemName(getSystemMappedValue(entity.getWhat().getIdentifier().getType().getCodingFirstRep().getSystem()));
									participantObjectIDTypeCode.setCsd_code(entity.getWhat().getIdentifier().getType().getCodingFirstRep().getCode());
									participantObjectIDTypeCode.setOriginalText(entity.getWhat().getIdentifier().getType().getCodingFirstRep().getDisplay());
								}
							}

							String participantObjectTypeCode = entity.getType().getCode();
							String participantObjectTypeCodeRole = entity.getRole().getCode();
							// Defaults to "0", so an entity without a lifecycle code gets 0 rather
							// than null.
							String participantObjectDataLifeCycle = "0";

							if (entity.getLifecycle() != null && entity.getLifecycle().getCode() != null) {
								participantObjectDataLifeCycle = entity.getLifecycle().getCode();
							}

							String participantSensitivity = null;
							// Only the first security label becomes the sensitivity; it stays null
							// when there is none.
							if (!entity.getSecurityLabel().isEmpty()) {
								participantSensitivity = entity.getSecurityLabel().get(0).getCode();
							}
							String participantObjectName = entity.getName();

							String participantObjectQueryType = null;
							// Bytes
							if (entity.getQuery() != null) {
								// The MIME encoder breaks its output into lines of at most 76
								// characters separated by CRLF.
								participantObjectQueryType = Base64.getMimeEncoder().encodeToString(entity.getQuery());
							}

							List<AuditEvent.AuditEventEntityDetailComponent> details = entity.getDetail();

							// Keyed by detail type, so a repeated type keeps only its last value;
							// a detail with no value is stored as null.
							HashMap<String, String> det = new HashMap<>();

							if (details != null && !details.isEmpty()) {

								// each detail type maps to a single value
								Iterator<AuditEvent.AuditEventEntityDetailComponent> detailsIterator = details.iterator();

								while (detailsIterator.hasNext()) {
									AuditEvent.AuditEventEntityDetailComponent od = detailsIterator.next();
									String type = od.getType();
									String value = null;
									if (od.hasValueStringType()) {
										// A string value is base64 encoded, like the query.
										value = Base64.getMimeEncoder().encodeToString(od.getValueStringType().getValue().getBytes(StandardCharsets.UTF_8));
									} else if (od.getValue() != null) {
										// Any other value is read as base64Binary, whose string
										// form is already base64 text, so it is passed through
										// without re-encoding.
										value = od.getValueBase64BinaryType().getValueAsString(); 
									}
									det.put(type, value);
								}
							}

							Integer participantObjectDataLifeCycleVar = null;
							if (participantObjectDataLifeCycle != null) {

								// Integer.valueOf throws NumberFormatException on a non-numeric
								// code; e.g. "0" gives 0. The type and role conversions below
								// follow the same rule, except that a null code stays null.
								participantObjectDataLifeCycleVar = Integer.valueOf(participantObjectDataLifeCycle);

							}

							Integer participantObjectTypeCodeVar = null;
							if (participantObjectTypeCode != null) {

								participantObjectTypeCodeVar = Integer.valueOf(participantObjectTypeCode);

							}

							Integer participantObjectTypeCodeRoleVar = null;
							if (participantObjectTypeCodeRole != null) {

								participantObjectTypeCodeRoleVar = Integer.valueOf(participantObjectTypeCodeRole);

							}

							ParticipantObjectIdentificationType poi = createParticipantObjectIdentification(participantObjectID,
									participantObjectTypeCodeVar, participantObjectTypeCodeRoleVar, participantObjectDataLifeCycleVar,
									participantSensitivity, participantObjectIDTypeCode, participantObjectQueryType, det, participantObjectName);

							poil.add(poi);
						}
						// set the participant objects on the audit message
						auditMessage.setParticipantObjectIdentifications(poil);
					}

				}
			} else {
				throw new Exception("AuditEvent.agent is null!");
			}
		} else {
			throw new Exception("AuditEvent.type is null!");
		}
		return auditMessage;
	}

	/**
	 * Maps fixed URIs to short names and returns any other system unchanged; both IHE event-type
	 * URIs give "IHE Transactions", and null gives null.
	 */
	private static String getSystemMappedValue(String system) {
		if (system == null) {
			return null;
		}
		String result = null;
		switch (system) {
		case "http://dicom.nema.org/resources/ontology/DCM":
			result = "DCM";
			break;
		case "urn:ihe:event-type-code":
		case "http://terminology.hl7.org/CodeSystem/audit-event-type":
			result = "IHE Transactions";
			break;
		case "urn:ietf:rfc:3881":
			result = "RFC-3881";
			break;
		default:
			result = system;
		}
		return result;
	}

}
