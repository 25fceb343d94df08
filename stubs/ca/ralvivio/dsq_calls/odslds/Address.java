// Stand-in for the health-record services' client library (see README): a location's address.
package ca.ralvivio.dsq_calls.odslds;

public record Address(String street, String postalCode, String city, String state, String country, String telecom) {}
