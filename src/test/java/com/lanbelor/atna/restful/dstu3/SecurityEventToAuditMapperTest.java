/*
 * Tests the dstu3 SecurityEventToAuditMapper against a full event built in the dstu3 model,
 * checking the shared expectations plus the dstu3 way of forming the participant object ID and its
 * type code. Each test starts from a fresh fullEvent, changes one part and maps it, so tests share
 * no state. They cover outcome and action codes, code system short names, missing agents, a
 * missing subtype or security label, and a non-numeric entity type code.
 */
package com.lanbelor.atna.restful.dstu3;

import static com.lanbelor.atna.restful.MappedMessageAssertions.DETAIL;
import static com.lanbelor.atna.restful.MappedMessageAssertions.QUERY;
import static com.lanbelor.atna.restful.MappedMessageAssertions.RECORDED;
import static com.lanbelor.atna.restful.MappedMessageAssertions.assertCodedValue;
import static com.lanbelor.atna.restful.MappedMessageAssertions.assertMapsTheFullEvent;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanbelor.audit.transition.AuditMessageType;
import com.lanbelor.audit.transition.ParticipantObjectIdentificationType;

import java.util.List;
import java.util.Map;

import org.hl7.fhir.dstu3.model.AuditEvent;
import org.hl7.fhir.dstu3.model.AuditEvent.AuditEventAction;
import org.hl7.fhir.dstu3.model.AuditEvent.AuditEventOutcome;
import org.hl7.fhir.dstu3.model.CodeableConcept;
import org.hl7.fhir.dstu3.model.Coding;
import org.hl7.fhir.dstu3.model.Identifier;
import org.hl7.fhir.dstu3.model.Reference;
import org.junit.jupiter.api.Test;

class SecurityEventToAuditMapperTest {

	private final SecurityEventToAuditMapper mapper = new SecurityEventToAuditMapper();

	/**
	 * Builds the event that MappedMessageAssertions describes, so its values must stay in step
	 * with those expectations.
	 */
	private static AuditEvent fullEvent() {
		AuditEvent event = new AuditEvent();
		event.setType(new Coding("http://dicom.nema.org/resources/ontology/DCM", "110112", "Query"));
		event.addSubtype(new Coding("urn:ihe:event-type-code", "ITI-21", "Patient Demographics Query"));
		event.setAction(AuditEventAction.E);
		event.setOutcome(AuditEventOutcome._4);
		event.setRecorded(RECORDED);
		event.addPurposeOfEvent(new CodeableConcept().addCoding(new Coding("urn:ietf:rfc:3881", "TREAT", "treatment")));
		AuditEvent.AuditEventAgentComponent requestor = event.addAgent().setAltId("alt-1").setName("Jane Doe").setRequestor(true)
				.setUserId(new Identifier().setValue("jdoe"));
		requestor.addRole(new CodeableConcept().addCoding(new Coding("http://example.org/roles", "110153", "Source Role ID")));
		// An empty role concept beside the real one; the shared checks expect a single role code,
		// so this one must be skipped.
		requestor.addRole(new CodeableConcept());
		requestor.getNetwork().setAddress("192.0.2.5");
		// The second agent has no name, alternative ID or roles, which gives the sparse
		// participant the shared checks expect.
		event.addAgent().setRequestor(false).setUserId(new Identifier().setValue("pix-manager")).getNetwork().setAddress("pix.example");
		// Codings that carry only a code, as here, supply the numeric and letter codes the message
		// stores.
		event.getSource().setSite("Hospital").setIdentifier(new Identifier().setValue("audit-source")).addType(new Coding(null, "4", null));
		// In dstu3 the identifier's system and value become the ID type code, while the reference
		// becomes the object ID.
		event.addEntity().setIdentifier(new Identifier().setSystem("urn:ietf:rfc:3881").setValue("2"))
				.setReference(new Reference("Patient/123")).setType(new Coding(null, "1", null)).setRole(new Coding(null, "1", null))
				.setLifecycle(new Coding(null, "6", null)).setName("John Doe").setQuery(QUERY)
				.addSecurityLabel(new Coding(null, "N", null)).addDetail().setType("ihe:homeCommunityID").setValue(DETAIL);
		return event;
	}

	@Test
	void mapsAFullEvent() {
		ParticipantObjectIdentificationType object = assertMapsTheFullEvent(mapper.map(fullEvent()));
		assertEquals("Patient/123", object.getParticipantObjectID());
		// Code 2 with its system shortened to RFC-3881; the identifier has no display, so the
		// original text is null.
		assertCodedValue("2", "RFC-3881", null, object.getParticipantObjectIDTypeCode());
	}

	@Test
	void eachOutcomeMapsToTheSameIndicator() {
		for (AuditEventOutcome outcome : List.of(AuditEventOutcome._0, AuditEventOutcome._4, AuditEventOutcome._8, AuditEventOutcome._12)) {
			AuditEvent event = fullEvent().setOutcome(outcome);
			// Outcome codes 0, 4, 8 and 12 are parsed as integers, so, for example, _8 must give
			// indicator 8.
			assertEquals(Integer.parseInt(outcome.toCode()), mapper.map(event).getEventIdentification().getEventOutcomeIndicator());
		}
	}

	@Test
	void eachActionMapsToItsCode() {
		for (AuditEventAction action : List.of(AuditEventAction.C, AuditEventAction.D, AuditEventAction.E, AuditEventAction.R,
				AuditEventAction.U)) {
			AuditEvent event = fullEvent().setAction(action);
			// Action codes C, D, E, R and U pass through as the same single letter.
			assertEquals(action.toCode(), mapper.map(event).getEventIdentification().getEventActionCode());
		}
	}

	@Test
	void codeSystemsGetTheirShortNames() {
		// Known system URIs map to short names, and an unknown URI is kept unchanged. Each entry
		// maps a fresh event, so the Map's iteration order does not matter.
		Map<String, String> shortNames = Map.of("http://dicom.nema.org/resources/ontology/DCM", "DCM", "urn:ihe:event-type-code",
				"IHE Transactions", "urn:ietf:rfc:3881", "RFC-3881", "http://example.org/other", "http://example.org/other");
		for (Map.Entry<String, String> shortName : shortNames.entrySet()) {
			AuditEvent event = fullEvent();
			event.getType().setSystem(shortName.getKey());
			assertEquals(shortName.getValue(), mapper.map(event).getEventIdentification().getEventID().getCodeSystemName());
		}
		AuditEvent event = fullEvent();
		event.getType().setSystem(null);
		// A null system gives a null name rather than an error.
		assertNull(mapper.map(event).getEventIdentification().getEventID().getCodeSystemName());
	}

	@Test
	void anEventWithoutAgentsCarriesOnlyTheEventIdentification() {
		AuditEvent event = fullEvent();
		// Clearing only the agents must also drop the source and the participant objects, even
		// though the event still has both.
		event.getAgent().clear();
		AuditMessageType message = mapper.map(event);

		assertEquals("110112", message.getEventIdentification().getEventID().getCsd_code());
		assertNull(message.getActiveParticipants());
		assertNull(message.getAuditSourceIdentification());
		assertNull(message.getParticipantObjectIdentifications());
	}

	@Test
	void anEventWithoutSubtypeOrSecurityLabelMaps() {
		AuditEvent event = fullEvent();
		event.getSubtype().clear();
		event.getEntityFirstRep().getSecurityLabel().clear();
		AuditMessageType message = mapper.map(event);
		// Without a subtype there is no event type code, and without a security label there is no
		// sensitivity, yet the mapping still succeeds.
		assertNull(message.getEventIdentification().getEventTypeCode());
		assertNull(message.getParticipantObjectIdentifications().get(0).getParticipantObjectSensitivity());
	}

	@Test
	void aNonNumericEntityTypeCodeAbortsTheMapping() {
		AuditEvent event = fullEvent();
		event.getEntityFirstRep().getType().setCode("patient");
		// The entity type code is parsed as an integer, so a word such as patient ends the whole
		// mapping with NumberFormatException.
		assertThrows(NumberFormatException.class, () -> mapper.map(event));
	}
}
