// Stand-in for the maker's audit library (not served by any registry): only what this project calls.
package com.lanbelor.audit.transition;

import java.util.ArrayList;

/** The active participants of an audit message, in the order they were added. */
public class ActiveParticipantList extends ArrayList<ActiveParticipantType> {
}
