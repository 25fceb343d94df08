// Stand-in for the health-record services' client library (see README): a location's unique identifier.
package ca.ralvivio.dsq_calls.odslds;

public record NIU_LDS(String value) {}
