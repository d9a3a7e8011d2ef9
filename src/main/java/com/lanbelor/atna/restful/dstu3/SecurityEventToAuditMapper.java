/*
 * Converts a FHIR DSTU3 AuditEvent into the audit message type built by the inherited Audit
 * factory methods. map reads the event's outcome, type, action, subtype, recorded time and purpose
 * into one event identification. It then turns each agent into an active participant, the source
 * into an audit source identification and each entity into a participant object, and sets each
 * part on the message from createAudit. Code system URIs pass through getSystemMappedValue along
 * the way, so well-known systems reach the message as short names.
 */
package com.lanbelor.atna.restful.dstu3;

import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.transition.ActiveParticipantList;
import com.lanbelor.audit.transition.ActiveParticipantType;
import com.lanbelor.audit.transition.AuditMessageType;
import com.lanbelor.audit.transition.CodedValueType;
import com.lanbelor.audit.transition.EventIdentificationType;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.audit.transition.ParticipantObjectIdentificationList;
import com.lanbelor.audit.transition.ParticipantObjectIdentificationType;

import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.hl7.fhir.dstu3.model.AuditEvent;
import org.hl7.fhir.dstu3.model.CodeableConcept;
import org.joda.time.DateTime;

/**
 * Extends Audit only to call its builder methods (createAudit, createEvent,
 * createActiveParticipant and the others) directly; it declares no fields of its own.
 */
public class SecurityEventToAuditMapper extends Audit {
	
	/**
	 * Builds the message in a fixed order: event identification, then participants, then source
	 * and participant objects. The source and participant-object steps sit inside the agent check,
	 * so they are only set when the event has at least one agent.
	 */
	public AuditMessageType map(AuditEvent auditEvent){
		//general audit message
		AuditMessageType auditMessage = createAudit();
		//mapped event outcome values
		int myOutcome = 0;
		
		// The outcome is matched by its definition text, not its code, against four known
		// outcomes; e.g. the definition of outcome 4 yields MINOR_FAILURE.
		String outcome = auditEvent.getOutcome().getDefinition();
		if(outcome.equals(AuditEvent.AuditEventOutcome._0.getDefinition())){
			
			myOutcome = EventOutcomeIndicatorCodes.NOMINAL_SUCCESS;
			
		}else if(outcome.equals(AuditEvent.AuditEventOutcome._4.getDefinition())){
			myOutcome = EventOutcomeIndicatorCodes.MINOR_FAILURE;
			
		}else if(outcome.equals(AuditEvent.AuditEventOutcome._8.getDefinition())){
			myOutcome = EventOutcomeIndicatorCodes.SERIOUS_FAILURE;
			
		}else if(outcome.equals(AuditEvent.AuditEventOutcome._12.getDefinition())){
			myOutcome = EventOutcomeIndicatorCodes.MAJOR_FAILURE;
		}else{
			// Any definition matching none of the four is reported as nominal success.
			myOutcome = EventOutcomeIndicatorCodes.NOMINAL_SUCCESS;	
		}
		
		String csd_code = auditEvent.getType().getCode();
		// The system URI is shortened where known, e.g. the DICOM ontology URI becomes DCM; other
		// URIs pass through unchanged.
		String codeSystemName = getSystemMappedValue(auditEvent.getType().getSystem());
		
		String eventActionCode = auditEvent.getAction().getDefinition();
		// An action whose definition matches none of the five letters leaves this as the empty
		// string.
		String myEAC = "";
		if(eventActionCode.equals(AuditEvent.AuditEventAction.C.getDefinition())){
			myEAC = "C";
		}
		else if(eventActionCode.equals(AuditEvent.AuditEventAction.D.getDefinition())){
			myEAC = "D";
		}
		else if(eventActionCode.equals(AuditEvent.AuditEventAction.E.getDefinition())){
			myEAC = "E";
		}
		else if(eventActionCode.equals(AuditEvent.AuditEventAction.R.getDefinition())){
			myEAC = "R";
		}
		else if(eventActionCode.equals(AuditEvent.AuditEventAction.U.getDefinition())){
			myEAC = "U";
		}
		
		String event_original_text = auditEvent.getType().getDisplay();
		
		String eventTypeCode_csdCode = null;
		String eventTypeCode_originalText = null;
		String eventTypeCode_codeSysteName = null;
		// Only the first subtype is read; any further subtypes are dropped. With none, the three
		// event type code values stay null.
		if(!auditEvent.getSubtype().isEmpty()){
			eventTypeCode_csdCode = auditEvent.getSubtype().get(0).getCode();
			eventTypeCode_originalText = auditEvent.getSubtype().get(0).getDisplay();
			eventTypeCode_codeSysteName = getSystemMappedValue(auditEvent.getSubtype().get(0).getSystem());
		}
		
		// Joda reads a null instant as the current time, so an event with no recorded date gets
		// the moment of mapping.
		DateTime eventDateTime = new DateTime(auditEvent.getRecorded());
		
		String PoUCode = null;
		String PoUCodeSystem = null;
		String PoUOriginalText = null;
		
		// Only the first purpose concept is read, and only its first coding; that concept is
		// expected to carry at least one coding.
		if(auditEvent.getPurposeOfEvent() != null && auditEvent.getPurposeOfEvent().size() > 0){
			PoUCode = auditEvent.getPurposeOfEvent().get(0).getCoding().get(0).getCode();
			PoUCodeSystem = getSystemMappedValue(auditEvent.getPurposeOfEvent().get(0).getCoding().get(0).getSystem());
			PoUOriginalText = auditEvent.getPurposeOfEvent().get(0).getCoding().get(0).getDisplay();
		}
		
		
		// All the string arguments are positional and share one type, so a swapped code and system
		// would still compile; keep the order createEvent expects.
		EventIdentificationType eit = createEvent(myOutcome, csd_code, codeSystemName, 
				myEAC, event_original_text, eventTypeCode_csdCode, eventTypeCode_originalText, eventTypeCode_codeSysteName, 
				eventDateTime, PoUCode,  PoUCodeSystem,  PoUOriginalText);
		

		
		auditMessage.setEventIdentification(eit);
		
		//this is the active participant collection
		List<AuditEvent.AuditEventAgentComponent> agentList = auditEvent.getAgent();
		//0 to m values active participant type
		ActiveParticipantList activeParticipantList = new ActiveParticipantList();
		
		if(agentList != null && !agentList.isEmpty()){
		int size = agentList.size();
		//run over the agents (basically, active users)
		for(int i = 0; i < size; i++){
			AuditEvent.AuditEventAgentComponent agent = agentList.get(i);
			//this is the list of roles associated with the agent
			List <CodeableConcept> roles = agent.getRole();
			int sizej = roles.size();
			
			// A fresh role list per agent keeps one agent's roles from leaking into the next
			// participant.
			LinkedList<CodedValueType> cvtl = new LinkedList<>();
			
			for(int j = 0; j < sizej; j++){
				//grab the codeable concept, it will have 0 to m codings
				CodeableConcept codeableConcept = roles.get(j);
				// A role concept with no coding is skipped, so the list can be shorter than the
				// agent's roles.
				if(!codeableConcept.getCoding().isEmpty()){
					//some information on this role, only the first coding is used
					CodedValueType cvt = new CodedValueType();
					cvt.setCsd_code(codeableConcept.getCoding().get(0).getCode());
					cvt.setCodeSystemName(getSystemMappedValue(codeableConcept.getCoding().get(0).getSystem()));
					cvt.setOriginalText(codeableConcept.getCoding().get(0).getDisplay());
					cvtl.add(cvt);
				}	
			}
			
			String userId = agent.getUserId().getValue();
			String alternativeUserId = agent.getAltId();
			Boolean userIsRequestor = agent.getRequestor();
			String userName = agent.getName();
			
			// Stays empty when the agent has no network part; the raw address is passed on as the
			// access point.
			String networkAccessPointTypeIP="";
			int networkAccessPointType = 0;
			if(agent.getNetwork() != null){
				networkAccessPointTypeIP = agent.getNetwork().getAddress();
				//mapping the codes
				String address = agent.getNetwork().getAddress();
				if(address != null){
					if(address.equals(AuditEvent.AuditEventAgentNetworkType._1.getDefinition())){
						networkAccessPointType = 4;
					}
					else if(address.equals(AuditEvent.AuditEventAgentNetworkType._2.getDefinition())){
						networkAccessPointType = 2;
					}
					else if(address.equals(AuditEvent.AuditEventAgentNetworkType._3.getDefinition())){
						networkAccessPointType = 1;
					}
					else if(address.equals(AuditEvent.AuditEventAgentNetworkType._4.getDefinition())){
						networkAccessPointType = 3;
					}
					else if(address.equals(AuditEvent.AuditEventAgentNetworkType._5.getDefinition())){
						networkAccessPointType = 5;
					}	
				}
			}
			
			// One active participant is added per agent, in agent order.
			ActiveParticipantType ap = createActiveParticipant(cvtl, true, networkAccessPointTypeIP, alternativeUserId, userIsRequestor, userId, userName);
			
			activeParticipantList.add(ap);
		}
		//set the active participants on the audit message
		
		auditMessage.setActiveParticipants(activeParticipantList);
		
		//only ONE source observer ID is supported
		if(auditEvent.getSource() != null){
			
			String auditSourceId = null;
			// The identifier may be absent, leaving the source ID null; the site is passed as is,
			// and only the first source type's code is used.
			if(auditEvent.getSource().getIdentifier() != null){
				auditSourceId = auditEvent.getSource().getIdentifier().getValue();
			}
			
			String code = null;
			if(auditEvent.getSource().getType() != null && !auditEvent.getSource().getType().isEmpty()){
				code = auditEvent.getSource().getType().get(0).getCode();
			}
			auditMessage.setAuditSourceIdentification(createAuditSourceIdentification(auditSourceId,auditEvent.getSource().getSite(), code));
		}
		
		//this is the participant object collection
		List<AuditEvent.AuditEventEntityComponent> entityList = auditEvent.getEntity();
		ParticipantObjectIdentificationList poil = new ParticipantObjectIdentificationList();
		if(entityList != null){
		int sizep = entityList.size();
		//run over the entities
		for(int i = 0; i < sizep; i++){
			AuditEvent.AuditEventEntityComponent entity = entityList.get(i);	
			
			// The entity's reference string becomes the participant object ID.
			String participantObjectID = entity.getReference().getReference();	
			
			// The identifier's system and value form the object ID type code; no original text is
			// set on it.
			CodedValueType cvt = new CodedValueType();
			cvt.setCodeSystemName(getSystemMappedValue(entity.getIdentifier().getSystem()));
			cvt.setCsd_code(entity.getIdentifier().getValue());
			
			String participantObjectTypeCode = entity.getType().getCode();
			String participantObjectTypeCodeRole = entity.getRole().getCode();
			String participantObjectDataLifeCycle = entity.getLifecycle().getCode();
			// Only the first security label is used as the sensitivity. It is null when there is none.
			String participantSensitivity = null;
			if(!entity.getSecurityLabel().isEmpty()){
				participantSensitivity = entity.getSecurityLabel().get(0).getCode();
			}
			
			String participantObjectName = entity.getName();
			
			String participantObjectQueryType = null;
			//Bytes
			if(entity.getQuery() != null){
				// The MIME encoder breaks its output into lines of at most 76 characters separated
				// by CRLF.
				participantObjectQueryType = Base64.getMimeEncoder().encodeToString(entity.getQuery());
			}
			
			List<AuditEvent.AuditEventEntityDetailComponent> details = entity.getDetail();
			
			// Keyed by detail type, so a repeated type keeps only its last value; a detail with no
			// value is stored with a null value.
			HashMap<String,String> det = new HashMap<>();
			
			if (details != null && !details.isEmpty()) {
				
				//each detail type maps to a single base64 encoded value
				Iterator<AuditEvent.AuditEventEntityDetailComponent> detailsIterator = details.iterator();
				
				while (detailsIterator.hasNext()) {
					AuditEvent.AuditEventEntityDetailComponent od = detailsIterator.next();
					String type = od.getType();
					String value = null;
					if(od.getValue() != null){
						value = Base64.getMimeEncoder().encodeToString(od.getValue());
					}
					det.put(type, value);
				}
			}
			
			
			Integer participantObjectDataLifeCycleVar = null;
			if(participantObjectDataLifeCycle != null) {
				
				// Integer.valueOf throws NumberFormatException on a non-numeric code; e.g. "1"
				// gives 1, while a null code stays null. The two conversions below follow the same
				// rule.
				participantObjectDataLifeCycleVar = Integer.valueOf(participantObjectDataLifeCycle);
				
			}
			
			Integer participantObjectTypeCodeVar = null;
			if(participantObjectTypeCode != null) {
				
				participantObjectTypeCodeVar = Integer.valueOf(participantObjectTypeCode);
				
			}
			
			Integer participantObjectTypeCodeRoleVar = null;
			if(participantObjectTypeCodeRole != null) {
				
				participantObjectTypeCodeRoleVar = Integer.valueOf(participantObjectTypeCodeRole);
				
			}
			
			ParticipantObjectIdentificationType poi = createParticipantObjectIdentification(participantObjectID,
					participantObjectTypeCodeVar, participantObjectTypeCodeRoleVar, participantObjectDataLifeCycleVar, 
					participantSensitivity, cvt, participantObjectQueryType, det, participantObjectName);
			
			poil.add(poi);
		}
		//set the participant objects on the audit message
		auditMessage.setParticipantObjectIdentifications(poil);
		}
		}
		return auditMessage;
	}
	
	
	/**
	 * Maps three fixed URIs to short names and returns any other system unchanged; e.g.
	 * "urn:ietf:rfc:3881" gives "RFC-3881", and null gives null.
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
