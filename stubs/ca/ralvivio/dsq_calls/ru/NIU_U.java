// Stand-in for the health-record services' client library (see README): a user's unique identifier.
package ca.ralvivio.dsq_calls.ru;

public record NIU_U(String value) {}
