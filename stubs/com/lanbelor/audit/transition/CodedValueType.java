// Stand-in for the maker's audit library (not served by any registry): only what this project calls.
package com.lanbelor.audit.transition;

/** A coded value: the code, the short name of its code system and its display text. */
public class CodedValueType {

	private String csd_code;
	private String codeSystemName;
	private String originalText;

	public String getCsd_code() {
		return csd_code;
	}

	public void setCsd_code(String csd_code) {
		this.csd_code = csd_code;
	}

	public String getCodeSystemName() {
		return codeSystemName;
	}

	public void setCodeSystemName(String codeSystemName) {
		this.codeSystemName = codeSystemName;
	}

	public String getOriginalText() {
		return originalText;
	}

	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}
}
