// Stand-in for the health-record services' client library (see README): a provider's unique identifier.
package ca.ralvivio.dsq_calls.ri;

public record NIU_I(String value) {}
