// Stand-in for the maker's audit library (not served by any registry): only what this project calls.
package com.lanbelor.audit.transition;

import java.util.List;

/** A user or process that took part in the event, with its roles and network access point. */
public class ActiveParticipantType {

	private final List<CodedValueType> roleIDCodes;
	private final int networkAccessPointTypeCode;
	private final String networkAccessPointID;
	private final String alternativeUserID;
	private final Boolean userIsRequestor;
	private final String userID;
	private final String userName;

	public ActiveParticipantType(List<CodedValueType> roleIDCodes, int networkAccessPointTypeCode, String networkAccessPointID,
			String alternativeUserID, Boolean userIsRequestor, String userID, String userName) {
		this.roleIDCodes = roleIDCodes;
		this.networkAccessPointTypeCode = networkAccessPointTypeCode;
		this.networkAccessPointID = networkAccessPointID;
		this.alternativeUserID = alternativeUserID;
		this.userIsRequestor = userIsRequestor;
		this.userID = userID;
		this.userName = userName;
	}

	public List<CodedValueType> getRoleIDCodes() {
		return roleIDCodes;
	}

	/** 1 for a machine name, 2 for an IP address. */
	public int getNetworkAccessPointTypeCode() {
		return networkAccessPointTypeCode;
	}

	public String getNetworkAccessPointID() {
		return networkAccessPointID;
	}

	public String getAlternativeUserID() {
		return alternativeUserID;
	}

	public Boolean getUserIsRequestor() {
		return userIsRequestor;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}
}
