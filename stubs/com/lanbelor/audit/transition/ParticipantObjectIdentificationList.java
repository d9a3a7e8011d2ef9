// Stand-in for the maker's audit library (not served by any registry): only what this project calls.
package com.lanbelor.audit.transition;

import java.util.ArrayList;

/** The participant objects of an audit message, in the order they were added. */
public class ParticipantObjectIdentificationList extends ArrayList<ParticipantObjectIdentificationType> {
}
