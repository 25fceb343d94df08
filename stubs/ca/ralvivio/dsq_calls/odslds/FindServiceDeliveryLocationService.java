// Stand-in for the health-record services' client library (see README): the location registry's search,
// over the registry's locations.txt.
package ca.ralvivio.dsq_calls.odslds;

import ca.ralvivio.dsq_calls.AbstractService;
import ca.ralvivio.dsq_calls.RequestFault;
import ca.ralvivio.dsq_calls.ServiceCreationException;
import ca.ralvivio.dsq_calls.Transaction;

import java.util.ArrayList;
import java.util.List;

public class FindServiceDeliveryLocationService extends AbstractService {
	public FindServiceDeliveryLocationService() throws ServiceCreationException {
	}

	/** Every location whose name contains the text (any case) and whose postal code is the one given. */
	public Transaction<ServiceDeliveryLocationCriteria, ArrayList<ILocation>> find(ServiceDeliveryLocationCriteria criteria) {
		String name = criteria.nameContains;
		String postalCode = criteria.address == null ? null : criteria.address.postalCode();
		if (name == null && postalCode == null)
			return new Transaction<>(criteria, null, List.of(new RequestFault("Un nom ou un code postal est requis")), handlers);
		ArrayList<ILocation> found = new ArrayList<>();
		// NIU;name;type;street;postal code;city;state;country;telecom
		for (String[] row : registry("locations.txt"))
			if ((name == null || row[1].toUpperCase().contains(name.toUpperCase())) && (postalCode == null || row[4].equalsIgnoreCase(postalCode)))
				found.add(new Location(new NIU_LDS(row[0]), row[1], row[2], new Address(row[3], row[4], row[5], row[6], row[7], row[8])));
		return new Transaction<>(criteria, found, List.of(), handlers);
	}
}
