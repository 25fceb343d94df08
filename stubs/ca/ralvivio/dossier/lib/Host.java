// Stand-in for the host program (see README): plays it for one run of the back end. It reads an
// author, a facility and a client id from the properties file given as argument, has Sqim build
// their configuration, and prints it.
package ca.ralvivio.dossier.lib;

import ca.ralvivio.dossier.lib.dsq.IAuthorDsq;
import ca.ralvivio.dossier.lib.dsq.IFacilityDsq;
import ca.ralvivio.dsq.Sqim;
import ca.ralvivio.dsq_calls.IEventIDGenerator;
import ca.ralvivio.dsq_calls.tools.Helper;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class Host {
	public static void main(String[] args) throws IOException {
		Properties data = new Properties();
		try (Reader reader = new FileReader(args[0])) {
			data.load(reader);
		}
		Sqim sqim = Sqim.getInstance(data.getProperty("client.id"));
		Map<String, Object> configuration = sqim.getBaseConfiguration(data.getProperty("author.person.aliasSk"), new IEventIDGenerator() {});
		sqim.addConfiguration(configuration, from(IAuthorDsq.class, data, "author."), from(IFacilityDsq.class, data, "facility."));
		new TreeMap<>(configuration).forEach((key, value) -> System.out.println(key + " = " + value));
	}

	/**
	 * A host object whose getters read, and setters write, the property named by the prefix and the
	 * member: getFirstName reads prefix + "firstName", and a getter of an interface gives the object
	 * under prefix + its name + ".". Dates are yyyyMMdd; a missing number is 0.
	 */
	public static <T> T from(Class<T> type, Properties data, String prefix) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			String name = method.getName();
			String key = prefix + Character.toLowerCase(name.charAt(3)) + name.substring(4);
			Class<?> kind = method.getReturnType();
			String value = data.getProperty(key);
			if (args != null)
				data.setProperty(key, String.valueOf(args[0]));
			else if (kind.isInterface())
				return from(kind, data, key + ".");
			else if (kind == int.class)
				return value == null ? 0 : Integer.parseInt(value);
			else if (kind == Calendar.class && value != null) {
				Calendar date = Calendar.getInstance();
				date.setTime(Helper.parseFULLDATE(value));
				return date;
			} else if (kind == String.class)
				return value;
			return null;
		}));
	}
}
