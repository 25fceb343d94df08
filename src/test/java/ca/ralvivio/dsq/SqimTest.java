/*
 * Checks how Sqim fills a configuration map. getBaseConfiguration gives the application and the
 * language, then addConfiguration adds the resolved author under ca.ralvivio.dsq.author and the
 * facility's location under ca.ralvivio.dsq.location, with PROP_MSG or PROP_LOCATIONS when a
 * search fails or finds several matches. The helpers configure, author and location run that
 * two-call order with one side null. Tests share files under ~/.medoffice, the Transaction logger,
 * the default Locale and the dsq.production property; the tests that change the logger level or
 * the property put them back in finally blocks.
 */
package ca.ralvivio.dsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.ralvivio.dossier.lib.Host;
import ca.ralvivio.dossier.lib.dsq.IAuthorDsq;
import ca.ralvivio.dossier.lib.dsq.IFacilityDsq;
import ca.ralvivio.dsq_calls.Application;
import ca.ralvivio.dsq_calls.Transaction;
import ca.ralvivio.dsq_calls.domains.ri.College;
import ca.ralvivio.dsq_calls.odslds.ILocation;
import ca.ralvivio.dsq_calls.ri.IProvider;
import ca.ralvivio.dsq_calls.ri.NIU_COLLEGE;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.junit.BeforeClass;
import org.junit.Test;

public class SqimTest {
	private static final File MEDOFFICE = new File(System.getProperty("user.home"), ".medoffice");
	private final Sqim sqim = Sqim.getInstance("1");

	/**
	 * Runs before any test instance exists, so loglevel.txt already says FINE when the sqim field
	 * is first initialized; the level test expects the level to be read from that file.
	 */
	@BeforeClass
	public static void setLogLevel() throws IOException {
		MEDOFFICE.mkdirs();
		Files.writeString(new File(MEDOFFICE, "loglevel.txt").toPath(), "log.level=FINE");
		// TransactionLogHandler appends, so the old log is removed to let the log test see only
		// this run's lines.
		new File(MEDOFFICE, "transaction.log").delete();
	}

	/** A host object read from "key=value" pairs separated by ';' (see Host.from). */
	static <T> T host(Class<T> type, String pairs) {
		Properties data = new Properties();
		try {
			// Properties.load reads one pair per line, hence ';' becomes a newline. It also drops
			// blanks after '=' but keeps trailing ones.
			data.load(new StringReader(pairs.replace(';', '\n')));
		} catch (IOException e) {
			// Rethrown unchecked so that callers need no throws clause.
			throw new AssertionError(e);
		}
		// With an empty prefix, getDsqType reads the bare key dsqType and getPerson reads the
		// person.* keys.
		return Host.from(type, data, "");
	}

	private Map<String, Object> configure(IAuthorDsq author, IFacilityDsq facility) {
		// Base entries come first, then addConfiguration adds author and location entries to the
		// same map, in the same order Host.main uses.
		Map<String, Object> configuration = sqim.getBaseConfiguration("alias", null);
		sqim.addConfiguration(configuration, author, facility);
		return configuration;
	}

	private IProvider author(String pairs) {
		return (IProvider) configure(host(IAuthorDsq.class, pairs), null).get("ca.ralvivio.dsq.author");
	}

	private ILocation location(IFacilityDsq facility) {
		return (ILocation) configure(null, facility).get("ca.ralvivio.dsq.location");
	}

	@Test
	public void logLevelFileSetsTheTransactionLevelAndTheLogGetsTheCalls() throws IOException {
		// FINE comes from the loglevel.txt written in setLogLevel.
		assertEquals(Level.FINE, Transaction.logger.getLevel());
		author("dsqType=1;code=112345;person.firstName=JEAN;person.lastName=MEDECIN9");
		String log = Files.readString(new File(MEDOFFICE, "transaction.log").toPath());
		// The request line is "Request: " plus ProviderCriteria.toString, which is the province qc
		// followed by the criteria array. The response line is Provider.toString.
		assertTrue(log.contains("Request: qc [College_de_medecins_du_Quebec, 112345"));
		assertTrue(log.contains("Response: MEDECIN9, JEAN"));
	}

	@Test
	public void logLevelFileWithoutTheKeyKeepsSevere() throws Exception {
		Files.writeString(new File(MEDOFFICE, "loglevel.txt").toPath(), "");
		// A loader with a null parent loads Sqim again from its own code location, so its class
		// initialization reads the now empty loglevel.txt afresh. Loggers are kept by name in the
		// shared LogManager, so a level set there shows on Transaction.logger here.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {Sqim.class.getProtectionDomain().getCodeSource().getLocation()}, null)) {
			Class.forName(Sqim.class.getName(), true, loader);
			assertEquals(Level.SEVERE, Transaction.logger.getLevel());
		} finally {
			// Puts FINE back so that later tests still log their calls.
			Transaction.logger.setLevel(Level.FINE);
		}
	}

	@Test
	public void baseConfigurationHoldsTheApplicationAndTheLanguage() {
		Locale.setDefault(Locale.CANADA_FRENCH);
		Map<String, Object> configuration = sqim.getBaseConfiguration("alias", null);
		assertEquals("2.16.124.10.101.1.60.4.9.1.11", ((Application) configuration.get("ca.ralvivio.dsq.application")).id());
		// The language is a three-letter code: fra for Canadian French and eng for English.
		assertEquals("fra", configuration.get("ca.ralvivio.dsq.language"));
		Locale.setDefault(Locale.ENGLISH);
		assertEquals("eng", sqim.getBaseConfiguration("alias", null).get("ca.ralvivio.dsq.language"));
	}

	@Test
	public void storedNiuIsUsedWithoutSearchAndTheSearchsCollegeNumber() {
		// A person niu is given, so the expected provider keeps it and takes its names from the
		// Dsq fields, ROSE and DSQ.
		String physician = "dsqType=2;code=199999;person.niu=CPN.00000999.QC.PRS;person.firstNameDsq=ROSE;person.lastNameDsq=DSQ";
		IProvider provider = author(physician);
		assertEquals("CPN.00000999.QC.PRS", provider.getNIU_I().value());
		assertEquals(new NIU_COLLEGE(College.College_de_medecins_du_Quebec, "199999"), provider.getNIU_COLLEGE());
		assertEquals("DSQ", provider.getLastName());
		// With dsqType 3, the seven-digit code stays whole as the licence.
		assertEquals("2001234", author("dsqType=3;code=2001234;person.niu=CPN.00000447.QC.PRS").getNIU_COLLEGE().licence());
		// isProdContext reads the property on each call, so it is cleared in finally; otherwise
		// later tests would run as production. Here code 199999 is expected to give licence 99999,
		// without its first digit.
		System.setProperty("dsq.production", "true");
		try {
			assertEquals("99999", author(physician).getNIU_COLLEGE().licence());
		} finally {
			System.clearProperty("dsq.production");
		}
	}

	@Test
	public void authorFoundByCollegeLicenceIsWrittenBackToThePerson() {
		// Lower-case names still match because the provider search ignores case. The found NIU and
		// the registry's upper-case names are written back through the person's setters into the
		// host's Properties.
		IAuthorDsq author = host(IAuthorDsq.class, "dsqType=1;code=112345;person.firstName=jean;person.lastName=medecin9");
		IProvider provider = (IProvider) configure(author, null).get("ca.ralvivio.dsq.author");
		assertEquals(new NIU_COLLEGE(College.College_de_medecins_du_Quebec, "112345"), provider.getNIU_COLLEGE());
		assertEquals("CPN.00000228.QC.PRS", author.getPerson().getNiu());
		assertEquals("JEAN", author.getPerson().getFirstNameDsq());
		assertEquals("MEDECIN9", author.getPerson().getLastNameDsq());
	}

	@Test
	public void productionSearchesPhysiciansByTheTrimmedCode() {
		System.setProperty("dsq.production", "true");
		try {
			// Code 154321 with dsqType 12 is expected to find MEDECIN5 in production, once the
			// code is trimmed as in the licence test above.
			assertEquals("CPN.00000331.QC.PRS", author("dsqType=12;code=154321;person.firstName=PAUL;person.lastName=MEDECIN5").getNIU_I().value());
		} finally {
			System.clearProperty("dsq.production");
		}
	}

	@Test
	public void nonMemberIsFoundByBirthDateAndGender() {
		// Zero code and no college: the search uses birth date and gender, so the provider comes
		// back without a college.
		IProvider provider = author("dsqType=7;code=000000;person.birthDate=19700315;person.gender=F;person.firstName=LUCIE;person.lastName=ADJOINTE");
		assertEquals("CPN.00000552.QC.PRS", provider.getNIU_I().value());
		assertNull(provider.getNIU_COLLEGE());
		// The same person with gender M matches no row, and the provider object remains, with a
		// null NIU.
		assertNull(author("dsqType=7;code=000000;person.birthDate=19700315;person.gender=M;person.firstName=LUCIE;person.lastName=ADJOINTE").getNIU_I());
	}

	@Test
	public void unmatchedOrShortCodeLeavesTheAuthorUnresolved() {
		// An unmatched search keeps a provider without NIU and puts the search fault, starting
		// with "Aucun intervenant", in PROP_MSG.
		Map<String, Object> configuration = configure(host(IAuthorDsq.class, "dsqType=1;code=100000;person.firstName=JEAN;person.lastName=INCONNU"), null);
		assertNull(((IProvider) configuration.get("ca.ralvivio.dsq.author")).getNIU_I());
		assertTrue(((String) configuration.get(Sqim.PROP_MSG)).startsWith("Aucun intervenant"));
		// The code loads as "11234 ", because the blank after '=' is dropped and the trailing one
		// is kept. The author key is then present with a null value, and no message is set.
		configuration = configure(host(IAuthorDsq.class, "dsqType=1;code= 11234 ;person.firstName=JEAN;person.lastName=MEDECIN9"), null);
		assertTrue(configuration.containsKey("ca.ralvivio.dsq.author"));
		assertNull(configuration.get("ca.ralvivio.dsq.author"));
		assertFalse(configuration.containsKey(Sqim.PROP_MSG));
	}

	@Test
	public void getProviderNiuGivesTheResolvedProvidersNiuOrNone() {
		// getProviderNiu follows the last addConfiguration on this sqim. It gives the resolved
		// NIU, and otherwise an empty string, both for the short code 1234 and for an unmatched
		// code.
		author("dsqType=5;code=2001234;person.firstName=ANNE;person.lastName=INFIRMIERE2");
		assertEquals("CPN.00000447.QC.PRS", sqim.getProviderNiu());
		author("dsqType=5;code=1234;person.firstName=ANNE;person.lastName=INFIRMIERE2");
		assertEquals("", sqim.getProviderNiu());
		author("dsqType=1;code=100000;person.firstName=JEAN;person.lastName=INCONNU");
		assertEquals("", sqim.getProviderNiu());
	}

	@Test
	public void storedFacilityNiuIsUsedWithItsAddress() {
		// The stored facility niu is kept, and the location's toString carries the facility's
		// address fields.
		ILocation location = location(host(IFacilityDsq.class, "niu=6000099999;name=CLINIQUE;addressDsq.postalCode=J1J1J1"));
		assertEquals("6000099999", location.getNIU().value());
		assertTrue(location.toString().contains("postalCode=J1J1J1"));
	}

	@Test
	public void singleLocationIsFoundByNameThenByPostalCodeAndSaved() {
		// Name matching ignores case, and the found NIU is saved on the facility through setNiu.
		IFacilityDsq facility = host(IFacilityDsq.class, "name=ville de gaspe;addressDsq.postalCode=G4X2W2");
		assertEquals("6000000015", location(facility).getNIU().value());
		assertEquals("6000000015", facility.getNiu());
		// With a name that the test expects not to match, the location is found through the postal
		// code alone.
		assertEquals("6000000015", location(host(IFacilityDsq.class, "name=CENTRE;addressDsq.postalCode=G4X2W2")).getNIU().value());
	}

	@Test
	public void severalOrNoLocationsLeaveItUnset() {
		// Two locations match, so none is chosen, and both are left in PROP_LOCATIONS for the
		// caller.
		Map<String, Object> configuration = configure(null, host(IFacilityDsq.class, "name=plateau;addressDsq.postalCode=H2W2M5"));
		assertNull(configuration.get("ca.ralvivio.dsq.location"));
		assertEquals(2, ((List<?>) configuration.get(Sqim.PROP_LOCATIONS)).size());
		configuration = configure(null, host(IFacilityDsq.class, "name=CENTRE;addressDsq.postalCode=A1A1A1"));
		assertNull(configuration.get("ca.ralvivio.dsq.location"));
		// No location at all: PROP_MSG names the facility and ends with a newline.
		assertEquals("Aucun site trouve. Veuillez verifier le code postal de l'etablissement CENTRE\n", configuration.get(Sqim.PROP_MSG));
	}
}
