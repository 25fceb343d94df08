// Stand-in for the health-record services' client library (see README): a service that can't be built.
package ca.ralvivio.dsq_calls;

public class ServiceCreationException extends Exception {
	public ServiceCreationException(Exception cause) {
		super(cause);
	}
}
