// Stand-in for the health-record services' client library (see README): what the host hands in to number
// transaction events; the stand-in calls none of it.
package ca.ralvivio.dsq_calls;

public interface IEventIDGenerator {}
