// Stand-in for the health-record services' client library (see README): a health-insurance number.
package ca.ralvivio.dsq_calls.ru;

public record NAM(String value) {}
