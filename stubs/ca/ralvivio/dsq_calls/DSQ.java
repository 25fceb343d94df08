// Stand-in for the health-record services' client library (see README): the services' entry point. It finds
// a prescription's details in the registry's prescriptions.txt.
package ca.ralvivio.dsq_calls;

import ca.ralvivio.dsq_calls.sqim.PrescriptionDeviceDetails;
import ca.ralvivio.dsq_calls.sqim.getprescriptionorderdetail.PrescriptionCriteria;

import java.util.List;
import java.util.Map;

public class DSQ {
	private static final DSQ instance = new DSQ();
	private Map<String, Object> configuration;

	public static DSQ getInstance() {
		return instance;
	}

	/** Keeps the configuration; signing in with its certificate store is not rebuilt. */
	public void configure(Map<String, Object> configuration) {
		this.configuration = configuration;
	}

	public Transaction<PrescriptionCriteria, PrescriptionDeviceDetails> getDevicePrescriptionDetails(PrescriptionCriteria criteria) {
		// candidate NIU;prescription id;order id;details
		for (String[] row : AbstractService.registry("prescriptions.txt"))
			if (row[0].equals(criteria.candidate().niu().value()) && row[1].equals(criteria.prescriptionId()) && row[2].equals(criteria.orderId()))
				return new Transaction<>(criteria, new PrescriptionDeviceDetails(row[1], row[3]), List.of(), List.of());
		return new Transaction<>(criteria, null, List.of(new RequestFault("Aucune prescription trouvee")), List.of());
	}
}
