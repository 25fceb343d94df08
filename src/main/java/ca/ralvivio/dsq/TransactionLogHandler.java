/*
 * Formats each loggable record with a SimpleFormatter and appends it to the log file. The file is
 * opened and closed for every record, so flush and close have nothing to do.
 */
package ca.ralvivio.dsq;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Appends each record of Transaction.logger, formatted, to transaction.log in the ~/.medoffice
 * folder that holds loglevel.txt.
 */
public class TransactionLogHandler extends Handler {
	private final File logFile = new File(System.getProperty("user.home") + "/.medoffice/transaction.log");

	public TransactionLogHandler() {
		setFormatter(new SimpleFormatter());
	}

	@Override
	public synchronized void publish(LogRecord record) {
		if (!isLoggable(record))
			return;
		// Creates the .medoffice folder when it is absent, because FileWriter creates the file but
		// not its folder.
		logFile.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(logFile, true)) {
			writer.write(getFormatter().format(record));
		} catch (IOException e) {
			// A write failure goes to the handler's ErrorManager instead of being thrown at the
			// code that logged.
			reportError(null, e, ErrorManager.WRITE_FAILURE);
		}
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
