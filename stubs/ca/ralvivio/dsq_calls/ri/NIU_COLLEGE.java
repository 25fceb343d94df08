// Stand-in for the health-record services' client library (see README): a provider's licence in a college.
package ca.ralvivio.dsq_calls.ri;

import ca.ralvivio.dsq_calls.domains.ri.College;

public record NIU_COLLEGE(String college, String licence) {
	public NIU_COLLEGE(College college, String licence) {
		this(college.name(), licence);
	}
}
