// Stand-in for the health-record services' client library (see README): a care location of the registry.
package ca.ralvivio.dsq_calls.odslds;

public record Location(NIU_LDS niu, String name, String type, Address address) implements ILocation {
	public NIU_LDS getNIU() {
		return niu;
	}

	public String getName() {
		return name;
	}
}
