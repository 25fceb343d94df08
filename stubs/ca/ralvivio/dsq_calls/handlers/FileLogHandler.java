// Stand-in for the health-record services' client library (see README): writes the request and the response
// of each transaction to a file of its own.
package ca.ralvivio.dsq_calls.handlers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class FileLogHandler {
	private final File requestFile;
	private final File responseFile;

	public FileLogHandler(File requestFile, File responseFile) {
		this.requestFile = requestFile;
		this.responseFile = responseFile;
	}

	public void write(Object request, Object response) {
		write(requestFile, request);
		write(responseFile, response);
	}

	private static void write(File file, Object content) {
		file.getParentFile().mkdirs();
		try {
			Files.writeString(file.toPath(), String.valueOf(content));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
