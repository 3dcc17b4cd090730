/*
 * Maps full US state names, plus the District of Columbia, to their two-letter postal codes in a
 * static table.
 */
package com.calletec.android;

import java.util.Hashtable;

public class IP_Constants {
	// US state names and their postal codes
	public static final Hashtable<String, String> STATE_DICTIONARY = new Hashtable<String, String>();
	static {
		// Entries alternate between a full name and its code, so the array must keep an even
		// length.
		String[] states = { "Alabama", "AL", "Alaska", "AK", "Arizona", "AZ", "Arkansas", "AR", "California", "CA",
				"Colorado", "CO", "Connecticut", "CT", "Delaware", "DE", "District of Columbia", "DC", "Florida", "FL",
				"Georgia", "GA", "Hawaii", "HI", "Idaho", "ID", "Illinois", "IL", "Indiana", "IN", "Iowa", "IA",
				"Kansas", "KS", "Kentucky", "KY", "Louisiana", "LA", "Maine", "ME", "Maryland", "MD",
				"Massachusetts", "MA", "Michigan", "MI", "Minnesota", "MN", "Mississippi", "MS", "Missouri", "MO",
				"Montana", "MT", "Nebraska", "NE", "Nevada", "NV", "New Hampshire", "NH", "New Jersey", "NJ",
				"New Mexico", "NM", "New York", "NY", "North Carolina", "NC", "North Dakota", "ND", "Ohio", "OH",
				"Oklahoma", "OK", "Oregon", "OR", "Pennsylvania", "PA", "Rhode Island", "RI", "South Carolina", "SC",
				"South Dakota", "SD", "Tennessee", "TN", "Texas", "TX", "Utah", "UT", "Vermont", "VT",
				"Virginia", "VA", "Washington", "WA", "West Virginia", "WV", "Wisconsin", "WI", "Wyoming", "WY" };
		// Steps by two to pair each name with the code after it. Lookups are case-sensitive by
		// full name: "New York" gives "NY", while "new york" gives null.
		for (int i = 0; i < states.length; i += 2)
			STATE_DICTIONARY.put(states[i], states[i + 1]);
	}
}
