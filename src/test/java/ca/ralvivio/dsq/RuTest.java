/*
 * Exercises Ru with host objects built by SqimTest.host: resolving authors and a facility's
 * location, building a patient's candidate, and printing a prescription's details. Besides the
 * objects they build, the tests touch two files on the Desktop and System.out, which they reset or
 * restore.
 */
package ca.ralvivio.dsq;

import static ca.ralvivio.dsq.SqimTest.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.ralvivio.dossier.lib.dsq.IAuthorDsq;
import ca.ralvivio.dossier.lib.dsq.IFacilityDsq;
import ca.ralvivio.dossier.lib.dsq.IPatientDsq;
import ca.ralvivio.dsq_calls.domains.Gender;
import ca.ralvivio.dsq_calls.ru.Candidate;
import ca.ralvivio.dsq_calls.ru.NAM;
import ca.ralvivio.dsq_calls.ru.NIU_U;
import ca.ralvivio.dsq_calls.tools.Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class RuTest {
	/**
	 * The six-digit code 112345 is the licence expected in the search request, and the tests
	 * expect it to resolve to CPN.00000228.QC.PRS.
	 */
	private static final IAuthorDsq PHYSICIAN = host(IAuthorDsq.class, "dsqType=1;code=112345;person.firstName=JEAN;person.lastName=MEDECIN9");
	/**
	 * No college and a zero code: the tests expect this author to be found by birth date and
	 * gender, as CPN.00000552.QC.PRS.
	 */
	private static final IAuthorDsq NON_MEMBER = host(IAuthorDsq.class, "dsqType=0;code=000000;person.birthDate=19700315;person.gender=F;person.firstName=LUCIE;person.lastName=ADJOINTE");
	/**
	 * Code 100000 matches no provider, so getAuthor gives null for it.
	 */
	private static final IAuthorDsq UNKNOWN = host(IAuthorDsq.class, "dsqType=1;code=100000;person.firstName=JEAN;person.lastName=INCONNU");
	private static final IFacilityDsq GASPE = host(IFacilityDsq.class, "name=VILLE DE GASPE;addressDsq.postalCode=G4X2W2");
	private static final IFacilityDsq NOWHERE = host(IFacilityDsq.class, "name=CENTRE;addressDsq.postalCode=A1A1A1");

	@Test
	public void eachPractitionerGetsItsOwnAuthor() {
		// One Ru answers for several practitioners, and each answer must be that practitioner's
		// own author, not the constructing physician's.
		Ru ru = new Ru(PHYSICIAN, GASPE);
		assertEquals("CPN.00000552.QC.PRS", ru.getAuthor(NON_MEMBER).getNIU_I().value());
		assertEquals("JEAN", ru.getAuthor(PHYSICIAN).getFirstName());
		assertNull(ru.getAuthor(UNKNOWN));
	}

	@Test
	public void authorSearchWritesItsRequestAndResponse() throws Exception {
		File desktop = new File(System.getProperty("user.home"), "Desktop");
		// Deleting both files first keeps a previous run's output from passing the reads below,
		// since Files.readString throws if a file was not written again.
		new File(desktop, "request_ri.xml").delete();
		new File(desktop, "response_ri.xml").delete();
		assertEquals("CPN.00000228.QC.PRS", new Ru(PHYSICIAN).authorSearchService(PHYSICIAN).getNIU_I().value());
		// The request text is ProviderCriteria.toString, whose value array starts with college and
		// licence. The response is Provider.toString, last name before first name.
		assertTrue(Files.readString(new File(desktop, "request_ri.xml").toPath()).contains("College_de_medecins_du_Quebec, 112345"));
		assertTrue(Files.readString(new File(desktop, "response_ri.xml").toPath()).startsWith("MEDECIN9, JEAN"));
	}

	@Test
	public void locationSearchFindsTheFacilitysLocation() {
		assertEquals("6000000015", Ru.locationSearchService(GASPE).get(0).getNIU().value());
		// No match gives an empty list, not null.
		assertTrue(Ru.locationSearchService(NOWHERE).isEmpty());
	}

	@Test
	public void eachFacilityGetsItsOwnSingleLocation() {
		Ru ru = new Ru(PHYSICIAN);
		assertEquals("6000000015", ru.getLocation(GASPE).getNIU().value());
		assertNull(ru.getLocation(NOWHERE));
	}

	@Test
	public void candidateIsBuiltFromThePatient() throws Exception {
		// Host.from turns birthDate into a Calendar through Helper.parseFULLDATE, the same parse
		// the expected Candidate uses.
		IPatientDsq patient = host(IPatientDsq.class, "niu=1011202528;nam=TAVA19613011;firstName=Lina;lastName=Morel Vasquez;gender=F;birthDate=19191130");
		assertEquals(new Candidate(new NIU_U("1011202528"), new NAM("TAVA19613011"), "Lina", "Morel Vasquez", Gender.FEMALE,
				Helper.parseFULLDATE("19191130"), null), Ru.getCandidate(patient));
	}

	@Test
	public void testPrintsThePrescriptionDetails() throws Exception {
		Ru ru = new Ru(PHYSICIAN);
		assertEquals("2.16.840.1.113883.4.273", ru.getApplication().id());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Output of ru.test() is captured by swapping System.out. The finally restores it even if
		// test() throws, so later tests print to the console again.
		System.setOut(new PrintStream(out));
		try {
			ru.test();
		} finally {
			System.setOut(console);
		}
		assertTrue(out.toString().contains("prescriptionId=B000001AG, details=Fauteuil roulant manuel"));
	}
}
