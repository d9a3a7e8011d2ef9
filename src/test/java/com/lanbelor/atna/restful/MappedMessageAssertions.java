/*
 * Holds the expected mapping of one fully populated audit event, shared by the dstu3 and r4 mapper
 * tests so both versions are held to the same output. The constants are the inputs each test
 * copies into its own event. assertMapsTheFullEvent checks the message part by part and hands back
 * the participant object for the checks that differ by version.
 */
package com.lanbelor.atna.restful;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanbelor.audit.transition.ActiveParticipantType;
import com.lanbelor.audit.transition.AuditMessageType;
import com.lanbelor.audit.transition.CodedValueType;
import com.lanbelor.audit.transition.EventIdentificationType;
import com.lanbelor.audit.transition.ParticipantObjectIdentificationType;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * What both mappers make of the same full event, which each version's test builds in its own model.
 */
public final class MappedMessageAssertions {

	/**
	 * The recorded time in milliseconds; it is compared by millisecond value with the mapped event
	 * date time.
	 */
	public static final Date RECORDED = new Date(1741475907283L);
	/**
	 * Raw bytes for the entity query and detail. The message holds their Base64 text, so the
	 * expectations encode these same arrays.
	 */
	public static final byte[] QUERY = "family=Doe".getBytes(StandardCharsets.UTF_8);
	public static final byte[] DETAIL = "detail value".getBytes(StandardCharsets.UTF_8);

	private MappedMessageAssertions() {
	}

	/**
	 * All three parts must match, null included, so a test that expects no original text passes
	 * null.
	 */
	public static void assertCodedValue(String code, String codeSystemName, String originalText, CodedValueType value) {
		assertEquals(code, value.getCsd_code());
		assertEquals(codeSystemName, value.getCodeSystemName());
		assertEquals(originalText, value.getOriginalText());
	}

	/**
	 * Checks every part but the participant object ID and its type code, which each version maps its
	 * own way, and returns the participant object for those.
	 */
	public static ParticipantObjectIdentificationType assertMapsTheFullEvent(AuditMessageType message) {
		EventIdentificationType event = message.getEventIdentification();
		// Outcome 4 and action E come straight from the event's outcome and action codes.
		assertEquals(4, event.getEventOutcomeIndicator());
		assertCodedValue("110112", "DCM", "Query", event.getEventID());
		assertEquals("E", event.getEventActionCode());
		// The event time is a Joda DateTime, so it is compared with the recorded Date by
		// millisecond value.
		assertEquals(RECORDED.getTime(), event.getEventDateTime().getMillis());
		// The event type code comes from the subtype, with its IHE system mapped to the short name
		// IHE Transactions.
		assertCodedValue("ITI-21", "IHE Transactions", "Patient Demographics Query", event.getEventTypeCode());
		assertCodedValue("TREAT", "RFC-3881", "treatment", event.getPurposeOfUse());

		assertEquals(2, message.getActiveParticipants().size());
		ActiveParticipantType requestor = message.getActiveParticipants().get(0);
		// Only one role code is expected, although the dstu3 requestor also carries an empty role
		// concept, which must yield nothing.
		assertEquals(1, requestor.getRoleIDCodes().size());
		assertCodedValue("110153", "http://example.org/roles", "Source Role ID", requestor.getRoleIDCodes().get(0));
		assertEquals("jdoe", requestor.getUserID());
		assertEquals("alt-1", requestor.getAlternativeUserID());
		assertEquals("Jane Doe", requestor.getUserName());
		assertEquals(true, requestor.getUserIsRequestor());
		assertEquals("192.0.2.5", requestor.getNetworkAccessPointID());
		// Type code 2 marks the requestor's network address as an IP address; the second agent's
		// type code is not checked.
		assertEquals(2, requestor.getNetworkAccessPointTypeCode());
		ActiveParticipantType other = message.getActiveParticipants().get(1);
		// An agent without roles maps to an empty list, not null.
		assertEquals(List.of(), other.getRoleIDCodes());
		assertEquals("pix-manager", other.getUserID());
		assertEquals(false, other.getUserIsRequestor());
		assertEquals("pix.example", other.getNetworkAccessPointID());

		assertEquals("audit-source", message.getAuditSourceIdentification().getAuditSourceID());
		assertEquals("Hospital", message.getAuditSourceIdentification().getAuditEnterpriseSiteID());
		// The source type code stays a string, while the object's type, role and lifecycle codes
		// below become numbers.
		assertEquals("4", message.getAuditSourceIdentification().getAuditSourceTypeCode());

		assertEquals(1, message.getParticipantObjectIdentifications().size());
		ParticipantObjectIdentificationType object = message.getParticipantObjectIdentifications().get(0);
		assertEquals(1, object.getParticipantObjectTypeCode());
		assertEquals(1, object.getParticipantObjectTypeCodeRole());
		assertEquals(6, object.getParticipantObjectDataLifeCycle());
		// Sensitivity is the code of the entity's security label.
		assertEquals("N", object.getParticipantObjectSensitivity());
		assertEquals("John Doe", object.getParticipantObjectName());
		// The query and detail values are expected as the Base64 text of the raw bytes.
		assertEquals(Base64.getEncoder().encodeToString(QUERY), object.getParticipantObjectQuery());
		assertEquals(Map.of("ihe:homeCommunityID", Base64.getEncoder().encodeToString(DETAIL)), object.getParticipantObjectDetails());
		return object;
	}
}
