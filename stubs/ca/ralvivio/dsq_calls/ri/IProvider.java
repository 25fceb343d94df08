// Stand-in for the health-record services' client library (see README): a provider.
package ca.ralvivio.dsq_calls.ri;

public interface IProvider {
	NIU_I getNIU_I();

	NIU_COLLEGE getNIU_COLLEGE();

	String getFirstName();

	String getLastName();
}
