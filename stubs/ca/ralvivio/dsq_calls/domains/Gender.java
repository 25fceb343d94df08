// Stand-in for the health-record services' client library (see README): a person's gender.
package ca.ralvivio.dsq_calls.domains;

public enum Gender {
	FEMALE, MALE;

	/** The gender whose initial is the code ("F" or "M", any case), else null. */
	public static Gender from(String code) {
		for (Gender gender : values())
			if (gender.name().substring(0, 1).equalsIgnoreCase(code))
				return gender;
		return null;
	}
}
