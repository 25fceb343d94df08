// Stand-in for the health-record services' client library (see README): a care location.
package ca.ralvivio.dsq_calls.odslds;

public interface ILocation {
	NIU_LDS getNIU();

	String getName();
}
