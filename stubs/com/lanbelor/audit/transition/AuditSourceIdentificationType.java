// Stand-in for the maker's audit library (not served by any registry): only what this project calls.
package com.lanbelor.audit.transition;

/** The system that detected the event and wrote the audit message. */
public class AuditSourceIdentificationType {

	private final String auditSourceID;
	private final String auditEnterpriseSiteID;
	private final String auditSourceTypeCode;

	public AuditSourceIdentificationType(String auditSourceID, String auditEnterpriseSiteID, String auditSourceTypeCode) {
		this.auditSourceID = auditSourceID;
		this.auditEnterpriseSiteID = auditEnterpriseSiteID;
		this.auditSourceTypeCode = auditSourceTypeCode;
	}

	public String getAuditSourceID() {
		return auditSourceID;
	}

	public String getAuditEnterpriseSiteID() {
		return auditEnterpriseSiteID;
	}

	public String getAuditSourceTypeCode() {
		return auditSourceTypeCode;
	}
}
