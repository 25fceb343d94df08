// Stand-in for the health-record services' client library (see README): base of the registry services,
// which answer from the plain data files of the folder that -Ddsq.registry names (stubs/registry).
package ca.ralvivio.dsq_calls;

import ca.ralvivio.dsq_calls.handlers.FileLogHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public abstract class AbstractService {
	protected Map<String, Object> configuration;
	protected List<FileLogHandler> handlers = List.of();

	protected AbstractService() throws ServiceCreationException {
		if (!Files.isDirectory(folder()))
			throw new ServiceCreationException(new FileNotFoundException("registry " + folder()));
	}

	/** Keeps the configuration; signing in with its certificate store is not rebuilt. */
	public void configure(Map<String, Object> configuration) {
		this.configuration = configuration;
	}

	public void setHandlers(List<FileLogHandler> handlers) {
		this.handlers = handlers;
	}

	public static boolean isProdContext() {
		return Boolean.getBoolean("dsq.production");
	}

	private static Path folder() {
		return Path.of(System.getProperty("dsq.registry", "stubs/registry"));
	}

	/** The rows of a registry file, split on ';', without blank lines and # comments. */
	protected static List<String[]> registry(String file) {
		try {
			return Files.readAllLines(folder().resolve(file)).stream()
					.filter(line -> !line.isBlank() && !line.startsWith("#"))
					.map(line -> line.split(";", -1)).toList();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
