// Stand-in for the health-record services' client library (see README): the author of a call.
package ca.ralvivio.dsq_calls.ri;

public class Author extends Provider {
	public Author(NIU_I niu, NIU_COLLEGE college, String firstName, String lastName) {
		super(niu, college, firstName, lastName);
	}

	public Author(String firstName, String lastName) {
		super(null, null, firstName, lastName);
	}
}
