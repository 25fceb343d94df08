// Stand-in for the health-record services' client library (see README): a patient of the user registry.
package ca.ralvivio.dsq_calls.ru;

import ca.ralvivio.dsq_calls.domains.Gender;

import java.util.Date;

public record Candidate(NIU_U niu, NAM nam, String firstName, String lastName, Gender gender, Date birthDate,
		String motherName) implements ICandidate {}
