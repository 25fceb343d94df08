// Stand-in for the health-record services' client library (see README): the provider registry's search,
// over the registry's providers.txt.
package ca.ralvivio.dsq_calls.ri;

import ca.ralvivio.dsq_calls.AbstractService;
import ca.ralvivio.dsq_calls.RequestFault;
import ca.ralvivio.dsq_calls.ServiceCreationException;
import ca.ralvivio.dsq_calls.Transaction;

import java.util.List;
import java.util.stream.IntStream;

public class FindProviderService extends AbstractService {
	public FindProviderService() throws ServiceCreationException {
	}

	/** The provider that matches every criterion set (names in any case), else a fault. */
	public Transaction<ProviderCriteria, Provider> find(ProviderCriteria criteria) {
		// NIU;college;licence;type;birth date;gender;first name;last name
		for (String[] row : registry("providers.txt"))
			if (IntStream.range(0, 7).allMatch(i -> criteria.values[i] == null || criteria.values[i].equalsIgnoreCase(row[i + 1])))
				return new Transaction<>(criteria, new Provider(new NIU_I(row[0]),
						row[1].isEmpty() ? null : new NIU_COLLEGE(row[1], row[2]), row[6], row[7]), List.of(), handlers);
		return new Transaction<>(criteria, null, List.of(new RequestFault("Aucun intervenant ne correspond a " + criteria)), handlers);
	}
}
