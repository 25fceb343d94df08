// Stand-in for the health-record services' client library (see README): one call to a service, with its
// result or its faults. It logs its request and response to logger at FINE and its faults at
// WARNING, and hands the request and response to the service's FileLogHandlers.
package ca.ralvivio.dsq_calls;

import ca.ralvivio.dsq_calls.handlers.FileLogHandler;

import java.util.List;
import java.util.logging.Logger;

public class Transaction<Q, R> {
	public static final Logger logger = Logger.getLogger(Transaction.class.getName());
	private final R result;
	private final List<RequestFault> faults;

	public Transaction(Q request, R result, List<RequestFault> faults, List<FileLogHandler> handlers) {
		this.result = result;
		this.faults = faults;
		Object response = result != null ? result : faults;
		logger.fine("Request: " + request);
		logger.fine("Response: " + response);
		faults.forEach(fault -> logger.warning(fault.getMessage()));
		handlers.forEach(handler -> handler.write(request, response));
	}

	public R getResult() {
		return result;
	}

	public List<RequestFault> getFaults() {
		return faults;
	}
}
