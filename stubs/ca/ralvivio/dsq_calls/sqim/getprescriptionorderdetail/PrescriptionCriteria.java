// Stand-in for the health-record services' client library (see README): what a prescription look-up asks for.
package ca.ralvivio.dsq_calls.sqim.getprescriptionorderdetail;

import ca.ralvivio.dsq_calls.ru.ICandidate;

public record PrescriptionCriteria(ICandidate candidate, String prescriptionId, String orderId) {}
