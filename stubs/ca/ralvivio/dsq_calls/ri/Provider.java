// Stand-in for the health-record services' client library (see README): a provider of the registry.
package ca.ralvivio.dsq_calls.ri;

public class Provider implements IProvider {
	private final NIU_I niu;
	private final NIU_COLLEGE college;
	private final String firstName;
	private final String lastName;

	public Provider(NIU_I niu, NIU_COLLEGE college, String firstName, String lastName) {
		this.niu = niu;
		this.college = college;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public NIU_I getNIU_I() {
		return niu;
	}

	public NIU_COLLEGE getNIU_COLLEGE() {
		return college;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	@Override
	public String toString() {
		return lastName + ", " + firstName + ", " + college + ", " + niu;
	}
}
