/*
 * Looks up a practitioner and a care facility through the provider and service-location
 * directories and builds the configuration map that the DSQ calls read. That map holds keystore
 * settings, the author, the location and the application. Each constructor builds the map at once,
 * so it runs the author search and, when a facility is given, the location search too.
 * getApplication creates the application only on first use. Results go into static fields, so
 * every instance sees the last search and the last map. Fixed author, location and application
 * values feed defaultConfiguration, which test() uses to configure the DSQ singleton before a
 * prescription detail request.
 */
package ca.ralvivio.dsq;

import ca.ralvivio.dossier.lib.dsq.IAuthorDsq;
import ca.ralvivio.dossier.lib.dsq.IFacilityDsq;
import ca.ralvivio.dossier.lib.dsq.IPatientDsq;
import ca.ralvivio.dsq_calls.Application;
import ca.ralvivio.dsq_calls.DSQ;
import ca.ralvivio.dsq_calls.ServiceCreationException;
import ca.ralvivio.dsq_calls.Transaction;
import ca.ralvivio.dsq_calls.domains.Gender;
import ca.ralvivio.dsq_calls.domains.ri.College;
import ca.ralvivio.dsq_calls.domains.ri.TypeIntervenant;
import ca.ralvivio.dsq_calls.handlers.FileLogHandler;
import ca.ralvivio.dsq_calls.odslds.Address;
import ca.ralvivio.dsq_calls.odslds.FindServiceDeliveryLocationService;
import ca.ralvivio.dsq_calls.odslds.ILocation;
import ca.ralvivio.dsq_calls.odslds.Location;
import ca.ralvivio.dsq_calls.odslds.NIU_LDS;
import ca.ralvivio.dsq_calls.odslds.ServiceDeliveryLocationCriteria;
import ca.ralvivio.dsq_calls.ri.Author;
import ca.ralvivio.dsq_calls.ri.FindProviderService;
import ca.ralvivio.dsq_calls.ri.IProvider;
import ca.ralvivio.dsq_calls.ri.NIU_COLLEGE;
import ca.ralvivio.dsq_calls.ri.NIU_I;
import ca.ralvivio.dsq_calls.ri.Provider;
import ca.ralvivio.dsq_calls.ri.ProviderCriteria;
import ca.ralvivio.dsq_calls.ru.Candidate;
import ca.ralvivio.dsq_calls.ru.ICandidate;
import ca.ralvivio.dsq_calls.ru.NAM;
import ca.ralvivio.dsq_calls.ru.NIU_U;
import ca.ralvivio.dsq_calls.sqim.PrescriptionDeviceDetails;
import ca.ralvivio.dsq_calls.sqim.getprescriptionorderdetail.PrescriptionCriteria;
import ca.ralvivio.dsq_calls.tools.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Static fields make one author, location, application and configuration shared by every instance,
 * and each new search replaces the author and the location.
 */
public class Ru 
{   
	static {
		
		// Reset removes every handler the log manager holds, the root console handler included, so
		// the console handler added below is the only output and records are not printed twice.
		LogManager.getLogManager().reset();
        //Logger racine
        Logger globalLogger = Logger.getLogger("");
        //Les niveaux de Logs standards sont "OFF,SEVERE,WARNING,INFO,CONFIG,FINE,FINER,FINEST,ALL",
        globalLogger.setLevel(Level.INFO);

        // The handler accepts all levels, so the logger levels decide what prints: an INFO record
        // from a javax logger is dropped, while one from a logger that inherits the root INFO
        // level is printed.
        ConsoleHandler consoleHandler = new ConsoleHandler();
        consoleHandler.setLevel(Level.ALL);
        // Envoie des logs vers Output
        consoleHandler.setFormatter(new SimpleFormatter());
        globalLogger.addHandler(consoleHandler);
        // These package trees are raised to WARNING so their INFO output stays off the console
        // while other INFO records still pass.
        Logger.getLogger("com.sun").setLevel(Level.WARNING);
        Logger.getLogger("javax").setLevel(Level.WARNING);
        Logger.getLogger("sun.net.www").setLevel(Level.WARNING);
        Logger.getLogger("java.awt").setLevel(Level.WARNING);
        Logger.getLogger("sun.awt").setLevel(Level.WARNING);
        Logger.getLogger("org.nightlabs").setLevel(Level.WARNING);
	
	}
	
	private static File transactionLogFile;
	private static Author author;
	/**
	 * Null whenever the last location search did not give exactly one result.
	 */
	private static Location location;
	/**
	 * Built by getApplication on first use and then kept for the life of the class.
	 */
	private static Application application;
	
	private static Map<String,Object> configuration;
	
	public Ru (IAuthorDsq authorDsq){
		// Any exception is printed and swallowed, so the static configuration keeps what an
		// earlier instance stored, or null if none succeeded.
		try {
			configuration = getConfiguration(authorDsq, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like the single-argument constructor, but a non-null facility also adds a location
	 * entry.
	 */
	public Ru (IAuthorDsq authorDsq, IFacilityDsq locationDsq){
		try {
			configuration = getConfiguration(authorDsq, locationDsq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The directory search runs on every call, so each practitioner gets its own author.
	 */
	public Author getAuthor(IAuthorDsq authorDsq) {
		author = authorSearchService(authorDsq);
		if (author != null)
			System.out.println("Author = " + author.getLastName() + ", " + author.getFirstName() +", "+ author.getNIU_COLLEGE() +", "+ author.getNIU_I());
		return author;
	}
	
	/**
	 * Keeps the location only when the search returns exactly one match; zero, or two sites
	 * sharing a name and postal code, give null. locationSearchService always returns a list,
	 * possibly empty, so size() needs no null check.
	 */
	public Location getLocation (IFacilityDsq locationDsq) {
		List<ILocation> lstLocation = locationSearchService(locationDsq);
		location = lstLocation.size() == 1 ? (Location) lstLocation.get(0) : null;
		return location;
	}
	
	public Application getApplication () {
		
		// Built once; every later call returns the same instance.
		if (application == null)
			application = getDefaultApplication();
		return application;
	}
	private  Map<String,Object> getConfiguration(IAuthorDsq authorDsq, IFacilityDsq locationDsq) throws Exception{
		Map<String,Object> configuration = new HashMap<String,Object>();
		
		//Authentification  
		configuration.put("ca.ralvivio.dsq.authentification_keystore_alias", authorDsq.getPerson().getAliasSk());
		// Keys are read from the Windows-MY keystore with a null password, under the alias stored
		// on the person.
		configuration.put("ca.ralvivio.dsq.authentification_keystore", "Windows-MY");
		configuration.put("ca.ralvivio.dsq.authentification_keystore_password", null);
		// This runs the directory search, so building a configuration makes a network call.
		configuration.put("ca.ralvivio.dsq.author", getAuthor(authorDsq));
		// Without a facility no location key is written; with one, the key is written even when
		// the search gives null.
		if (locationDsq != null)
			configuration.put("ca.ralvivio.dsq.location", getLocation(locationDsq));
		configuration.put("ca.ralvivio.dsq.application", getApplication());
		return configuration;
	}

	public Author authorSearchService(IAuthorDsq authorDsq) {
		// The handler is given two files in the user's Desktop folder, one for requests and one
		// for responses.
		FileLogHandler fileLogHandler = new FileLogHandler(
				new File(System.getProperty("user.home")+"/Desktop/request_ri.xml"),
				new File(System.getProperty("user.home")+"/Desktop/response_ri.xml"));
		List<FileLogHandler> handlers = Arrays.asList(fileLogHandler);
		FindProviderService findIntervenantService;
		try {
			findIntervenantService = new FindProviderService();
		} catch (ServiceCreationException e1) {
			e1.printStackTrace();
			return null;
		}
		findIntervenantService.setHandlers(handlers);
		College college = null;
		// DSQ type codes 1, 2 and 12 map to College_de_medecins_du_Quebec, 3 to dentists, 4 to
		// optometrists, 5 to nurses and 13 to midwives; any other code, say 7, leaves college
		// null.
		if (authorDsq.getDsqType() == 1 || authorDsq.getDsqType() == 2 || authorDsq.getDsqType() == 12)
			college = College.College_de_medecins_du_Quebec;
		else if (authorDsq.getDsqType() == 3)
			college = College.Ordre_des_dentistes_du_Quebec;
		else if (authorDsq.getDsqType() == 4)
			college = College.Ordre_des_optometristes_du_Quebec;
		else if (authorDsq.getDsqType() == 5)
			college = College.Ordre_des_infirmieres_du_Quebec;
		else if (authorDsq.getDsqType() == 13)
			college = College.Ordre_des_sages_femmes_du_Quebec;

		ProviderCriteria criteria = new ProviderCriteria("qc");
		
		// Without a college the person is searched as a non-member of a professional order, with
		// birth date in UTC milliseconds and gender narrowing the match. With a college the key is
		// the college plus the author's code as given.
		if (college == null){
			criteria.setTypeIntervenant(TypeIntervenant.NON_Membre_dun_ordre_professionnel.value);
		    criteria.setBirthdateUTC(authorDsq.getPerson().getBirthDate().getTimeInMillis());
		    criteria.setGender(Gender.from(authorDsq.getPerson().getGender()));
		    
		}else{
			criteria.setNiuCollege(new NIU_COLLEGE(college, authorDsq.getCode()));}
		
		criteria.setFirstName(authorDsq.getPerson().getFirstName());
		criteria.setLastName(authorDsq.getPerson().getLastName());
		Transaction<ProviderCriteria, Provider> call = findIntervenantService.find(criteria);
		IProvider provider = call.getResult();
		// A result without an NIU counts as no match and gives null.
		if (provider != null && provider.getNIU_I()!= null) {
			// Only the identifiers and names of the provider are kept.
			author = new Author(provider.getNIU_I(), provider.getNIU_COLLEGE(), provider.getFirstName(), provider.getLastName());
		} else
			author = null;
		
		return author;
	}
	
	
	/**
	 * Searches by name substring and postal code only. A creation failure is printed, and it
	 * returns an empty list just as a null result does.
	 */
	public static List<ILocation> locationSearchService(IFacilityDsq hcf) {
		List<ILocation> lstLocation = new ArrayList<ILocation>();
		ServiceDeliveryLocationCriteria criteria = new ServiceDeliveryLocationCriteria();
		criteria.setNameContains(hcf.getName());
		criteria.setAddress(new Address(null, hcf.getAddressDsq().getPostalCode(), null, null, null, null));
		try {
			List<ILocation> lstLoc = new FindServiceDeliveryLocationService().find(criteria).getResult();
			if (lstLoc != null)
				lstLocation.addAll(lstLoc);
		} catch (ServiceCreationException e) {
			e.printStackTrace();
		}
		return lstLocation;
	}
	
	/**
	 * The last Candidate argument is left null.
	 */
	public static Candidate getCandidate(IPatientDsq p) {
		return new Candidate(new NIU_U(p.getNiu()), new NAM(p.getNam()), p.getFirstName(), p.getLastName(),
				Gender.from(p.getGender()), p.getBirthDate().getTime(), null);
	}
	
	/**
	 * Fixed values used only by defaultConfiguration.
	 */
	static ILocation getDefaultLocation() {
		return new Location(new NIU_LDS("6000000015"), "HOPITAL DE LA VILLE DE GASPE", "RH", 
				new Address ("215 BOUL DE YORK O", "G4X2W2", "GASPE", "Qc", "Canada", "4185556666"));
	}
	
	static Author getDefaultAuthor() {
		return new Author(new NIU_I("CPN.00000228.QC.PRS"), new NIU_COLLEGE("2.16.840.1.113883.4.288", "19650511"),
				"JEAN", "MEDECIN9");
	}
	
	/**
	 * getApplication also caches this value on first use.
	 */
	static Application getDefaultApplication() {
		return new Application("2.16.840.1.113883.4.273", "MEDOFFICE", "MED-OFFICE, LOGICIELS INFODATA INC");
	}
	
	/**
	 * Uses the same keys as getConfiguration, but with the fixed author, location and application,
	 * so no directory search runs.
	 */
	static Map<String,Object> defaultConfiguration() throws Exception{
		Map<String,Object> configuration = new HashMap<String,Object>();

		//Authentification  
		configuration.put("ca.ralvivio.dsq.authentification_keystore_alias", "Claire Dubois");
		configuration.put("ca.ralvivio.dsq.authentification_keystore", "Windows-MY");
		configuration.put("ca.ralvivio.dsq.authentification_keystore_password", null);
		
		configuration.put("ca.ralvivio.dsq.author", getDefaultAuthor());
		configuration.put("ca.ralvivio.dsq.location", getDefaultLocation());
		configuration.put("ca.ralvivio.dsq.application", getDefaultApplication());

		return configuration;
	}
	
	/**
	 * Configures the DSQ singleton with the fixed map, requests device prescription details for
	 * one fixed candidate and prescription, and prints the result.
	 */
	public void test() throws Exception{

		DSQ.getInstance().configure(defaultConfiguration());
	    
	    ICandidate candidate = new Candidate(new NIU_U("1011202528"), new NAM("TAVA19613011"), "Lina", "Morel Vasquez",
				Gender.FEMALE, Helper.parseFULLDATE("19191130"), null);
	    
		PrescriptionCriteria criteria = new PrescriptionCriteria(candidate, "B000001AG", "20100625144639950616");
		Transaction<PrescriptionCriteria, PrescriptionDeviceDetails> call = DSQ.getInstance().getDevicePrescriptionDetails(criteria);
		System.out.println(call.getResult());
	}
}
