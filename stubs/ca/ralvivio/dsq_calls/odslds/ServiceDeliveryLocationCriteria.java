// Stand-in for the health-record services' client library (see README): what a location search asks for.
package ca.ralvivio.dsq_calls.odslds;

public class ServiceDeliveryLocationCriteria {
	String nameContains;
	Address address;

	public void setNameContains(String nameContains) {
		this.nameContains = nameContains;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return "name contains " + nameContains + ", " + address;
	}
}
