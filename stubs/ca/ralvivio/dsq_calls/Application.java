// Stand-in for the health-record services' client library (see README): the calling application.
package ca.ralvivio.dsq_calls;

public record Application(String id, String name, String description) {}
