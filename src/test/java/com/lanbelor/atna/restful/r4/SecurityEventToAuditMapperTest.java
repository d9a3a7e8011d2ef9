/*
 * Tests the r4 SecurityEventToAuditMapper on the same full event as the dstu3 tests. Here the
 * event is built in the r4 model, where agents, the source observer and the entity are identified
 * through References holding identifiers. Beyond the shared checks, it covers the composite object
 * ID, the error text naming the first missing required part and detail values given as strings. It
 * also repeats the outcome, action, code system and parse-failure cases. Every test maps a fresh
 * fullEvent, except the missing-part test, which strips one event step by step.
 */
package com.lanbelor.atna.restful.r4;

import static com.lanbelor.atna.restful.MappedMessageAssertions.DETAIL;
import static com.lanbelor.atna.restful.MappedMessageAssertions.QUERY;
import static com.lanbelor.atna.restful.MappedMessageAssertions.RECORDED;
import static com.lanbelor.atna.restful.MappedMessageAssertions.assertCodedValue;
import static com.lanbelor.atna.restful.MappedMessageAssertions.assertMapsTheFullEvent;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanbelor.audit.transition.ParticipantObjectIdentificationType;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.hl7.fhir.r4.model.AuditEvent;
import org.hl7.fhir.r4.model.AuditEvent.AuditEventAction;
import org.hl7.fhir.r4.model.AuditEvent.AuditEventOutcome;
import org.hl7.fhir.r4.model.Base64BinaryType;
import org.hl7.fhir.r4.model.CodeableConcept;
import org.hl7.fhir.r4.model.Coding;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.Reference;
import org.hl7.fhir.r4.model.StringType;
import org.junit.jupiter.api.Test;

class SecurityEventToAuditMapperTest {

	private final SecurityEventToAuditMapper mapper = new SecurityEventToAuditMapper();

	/**
	 * Wraps a bare identifier value in a Reference, the form from which the r4 agents and the
	 * source observer are read here.
	 */
	private static Reference identified(String value) {
		return new Reference().setIdentifier(new Identifier().setValue(value));
	}

	private static AuditEvent fullEvent() {
		AuditEvent event = new AuditEvent();
		event.setType(new Coding("http://dicom.nema.org/resources/ontology/DCM", "110112", "Query"));
		event.addSubtype(new Coding("urn:ihe:event-type-code", "ITI-21", "Patient Demographics Query"));
		event.setAction(AuditEventAction.E);
		event.setOutcome(AuditEventOutcome._4);
		event.setRecorded(RECORDED);
		event.addPurposeOfEvent(new CodeableConcept().addCoding(new Coding("urn:ietf:rfc:3881", "TREAT", "treatment")));
		// In r4 the role code comes from the agent type and the user ID from the who identifier,
		// rather than from role and userId as in dstu3.
		event.addAgent().setType(new CodeableConcept().addCoding(new Coding("http://example.org/roles", "110153", "Source Role ID")))
				.setWho(identified("jdoe")).setAltId("alt-1").setName("Jane Doe").setRequestor(true).getNetwork().setAddress("192.0.2.5");
		event.addAgent().setWho(identified("pix-manager")).setRequestor(false).getNetwork().setAddress("pix.example");
		// The audit source ID is taken from the observer's identifier value.
		event.getSource().setSite("Hospital").setObserver(identified("audit-source")).addType(new Coding(null, "4", null));
		// The identifier type's coding supplies the ID type code, including its display as
		// original text, and the identifier's value and system form the object ID.
		Identifier patient = new Identifier().setSystem("1.2.3").setValue("123")
				.setType(new CodeableConcept().addCoding(new Coding("urn:ietf:rfc:3881", "2", "Patient Number")));
		event.addEntity().setWhat(new Reference().setIdentifier(patient)).setType(new Coding(null, "1", null))
				.setRole(new Coding(null, "1", null)).setLifecycle(new Coding(null, "6", null)).setName("John Doe").setQuery(QUERY)
				.addSecurityLabel(new Coding(null, "N", null)).addDetail().setType("ihe:homeCommunityID")
				.setValue(new Base64BinaryType(DETAIL));
		return event;
	}

	@Test
	void mapsAFullEvent() throws Exception {
		ParticipantObjectIdentificationType object = assertMapsTheFullEvent(mapper.map(fullEvent()));
		// The object ID joins value and system as value^^^&system&ISO, so 123 with system 1.2.3
		// gives 123^^^&1.2.3&ISO.
		assertEquals("123^^^&1.2.3&ISO", object.getParticipantObjectID());
		// Unlike in dstu3, the original text here is the coding's display.
		assertCodedValue("2", "RFC-3881", "Patient Number", object.getParticipantObjectIDTypeCode());
	}

	@Test
	void eachOutcomeMapsToTheSameIndicator() throws Exception {
		for (AuditEventOutcome outcome : List.of(AuditEventOutcome._0, AuditEventOutcome._4, AuditEventOutcome._8, AuditEventOutcome._12)) {
			AuditEvent event = fullEvent().setOutcome(outcome);
			assertEquals(Integer.parseInt(outcome.toCode()), mapper.map(event).getEventIdentification().getEventOutcomeIndicator());
		}
	}

	@Test
	void eachActionMapsToItsCode() throws Exception {
		for (AuditEventAction action : List.of(AuditEventAction.C, AuditEventAction.D, AuditEventAction.E, AuditEventAction.R,
				AuditEventAction.U)) {
			AuditEvent event = fullEvent().setAction(action);
			assertEquals(action.toCode(), mapper.map(event).getEventIdentification().getEventActionCode());
		}
	}

	@Test
	void codeSystemsGetTheirShortNames() throws Exception {
		// Besides the dstu3 systems, the HL7 audit-event-type code system also maps to IHE
		// Transactions.
		Map<String, String> shortNames = Map.of("http://dicom.nema.org/resources/ontology/DCM", "DCM", "urn:ihe:event-type-code",
				"IHE Transactions", "http://terminology.hl7.org/CodeSystem/audit-event-type", "IHE Transactions", "urn:ietf:rfc:3881",
				"RFC-3881", "http://example.org/other", "http://example.org/other");
		for (Map.Entry<String, String> shortName : shortNames.entrySet()) {
			AuditEvent event = fullEvent();
			event.getType().setSystem(shortName.getKey());
			assertEquals(shortName.getValue(), mapper.map(event).getEventIdentification().getEventID().getCodeSystemName());
		}
		AuditEvent event = fullEvent();
		event.getType().setSystem(null);
		assertNull(mapper.map(event).getEventIdentification().getEventID().getCodeSystemName());
	}

	@Test
	void aMissingPartNamesTheFirstOneMissing() {
		AuditEvent event = fullEvent();
		event.getSource().setObserver(null);
		assertEquals("AuditEvent.source.observer is null!", assertThrows(Exception.class, () -> mapper.map(event)).getMessage());
		event.setSource(null);
		assertEquals("AuditEvent.source is null!", assertThrows(Exception.class, () -> mapper.map(event)).getMessage());
		event.getAgent().clear();
		assertEquals("AuditEvent.agent is null!", assertThrows(Exception.class, () -> mapper.map(event)).getMessage());
		event.setRecorded(null);
		assertEquals("AuditEvent.recorded is null!", assertThrows(Exception.class, () -> mapper.map(event)).getMessage());
		event.setType(null);
		assertEquals("AuditEvent.type is null!", assertThrows(Exception.class, () -> mapper.map(event)).getMessage());
	}

	@Test
	void anObjectIdWithoutAnIdentifierSystemIsTheBareValue() throws Exception {
		AuditEvent event = fullEvent();
		event.getEntityFirstRep().getWhat().getIdentifier().setSystem(null);
		// With no system only the value remains, without the ^^^&system&ISO suffix.
		assertEquals("123", mapper.map(event).getParticipantObjectIdentifications().get(0).getParticipantObjectID());
	}

	@Test
	void aStringDetailValueIsBase64Encoded() throws Exception {
		AuditEvent event = fullEvent();
		// A string detail value must give the same Base64 text as the UTF-8 bytes in DETAIL, which
		// hold the same text.
		event.getEntityFirstRep().getDetailFirstRep().setValue(new StringType("detail value"));
		assertEquals(Map.of("ihe:homeCommunityID", Base64.getEncoder().encodeToString(DETAIL)),
				mapper.map(event).getParticipantObjectIdentifications().get(0).getParticipantObjectDetails());
	}

	@Test
	void aNonNumericEntityTypeCodeAbortsTheMapping() {
		AuditEvent event = fullEvent();
		event.getEntityFirstRep().getType().setCode("patient");
		// As in dstu3, the entity type code is parsed as an integer, so a non-numeric code ends
		// the mapping with NumberFormatException.
		assertThrows(NumberFormatException.class, () -> mapper.map(event));
	}
}
