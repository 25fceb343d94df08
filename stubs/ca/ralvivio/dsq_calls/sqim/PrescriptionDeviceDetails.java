// Stand-in for the health-record services' client library (see README): a device prescription's details.
package ca.ralvivio.dsq_calls.sqim;

public record PrescriptionDeviceDetails(String prescriptionId, String details) {}
