// Stand-in for the health-record services' client library (see README): a fault that a service answered.
package ca.ralvivio.dsq_calls;

public record RequestFault(String message) {
	public String getMessage() {
		return message;
	}
}
