/*
 * Resolves the current practitioner and facility against the provider and service-location
 * directories. It writes them into a configuration map for later DSQ calls, together with
 * keystore, application, event-ID generator and language settings. A caller gets the single
 * instance with getInstance(String), builds the base map with getBaseConfiguration, then passes it
 * to addConfiguration, which gathers the fault messages from getProvider and getLocation under
 * PROP_MSG. The instance caches the last provider and location. A successful search writes the
 * returned NIU back onto the author or facility, so later calls can skip the search. The
 * transaction log level comes from an optional file read once at class load.
 */
package ca.ralvivio.dsq;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.lib.dsq.IAuthorDsq;
import ca.ralvivio.dossier.lib.dsq.IFacilityDsq;
import ca.ralvivio.dsq_calls.AbstractService;
import ca.ralvivio.dsq_calls.Application;
import ca.ralvivio.dsq_calls.IEventIDGenerator;
import ca.ralvivio.dsq_calls.RequestFault;
import ca.ralvivio.dsq_calls.ServiceCreationException;
import ca.ralvivio.dsq_calls.Transaction;
import ca.ralvivio.dsq_calls.domains.Gender;
import ca.ralvivio.dsq_calls.domains.ri.College;
import ca.ralvivio.dsq_calls.domains.ri.TypeIntervenant;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class Sqim 
{

	/**
	 * Appended after clientId to the application identifier built in getDefaultApplication.
	 */
	private static final int VERSION = 11;
	/**
	 * Created by the first getInstance(String) call and kept for the life of the class.
	 */
	private static Sqim sqim;
	
	/**
	 * Set to a name-only Author before a search runs, so it keeps that value when the search fails
	 * or the service can't be created.
	 */
	private IProvider provider = null;
	/**
	 * Reused by getLocation when the facility NIU matches it.
	 */
	private ILocation location = null;
	private String clientId = "1";
	
	/**
	 * PROP_MSG holds the joined fault text from addConfiguration; PROP_LOCATIONS holds the
	 * candidate list when a location search returns several sites.
	 */
	public static final String PROP_MSG = "MSG";
	public static final String PROP_LOCATIONS = "LOCATIONS";
	
	static {
		// Set before the file is read, so an absent file leaves SEVERE.
		Transaction.logger.setLevel(Level.SEVERE);
		// An optional properties file sets the transaction log level through log.level;
		// Level.parse takes names such as FINE or numbers, and an unparseable value leaves SEVERE
		// in place, as does a file without log.level.
		File logLevel = new File(System.getProperty("user.home")+ "/.medoffice/loglevel.txt");
		if (logLevel.exists()){
			Properties prop = new Properties();
			// Read errors are ignored and also leave SEVERE; try-with-resources closes the stream
			// in every case.
			try (FileInputStream in = new FileInputStream(logLevel)) {
				prop.load(in);
			
				Transaction.logger.setLevel(Level.parse(prop.getProperty("log.level", Level.SEVERE.getName())));
				
			} catch (FileNotFoundException e) {
			
			} catch (IOException e) {
			}
			catch (IllegalArgumentException e) {
			}
		}
		try {
			// The handler is attached whether or not a level file exists.
			Transaction.logger.addHandler(new TransactionLogHandler());
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private Sqim (String clientId){
		this.clientId = clientId;
	}
	
	/**
	 * Only the clientId of the first call is used; later calls get the same instance whatever id
	 * they pass. The current transaction log level is printed on every call.
	 */
	public static Sqim getInstance (String clientId){
		System.out.println("Transaction level = "+Transaction.logger.getLevel().getName());
		if (sqim == null)
			sqim = new Sqim(clientId) ;
		return sqim;
	}
	
	/**
	 * Returns null until getInstance(String) has run, and addConfiguration reaches the instance
	 * through this method.
	 */
	private static Sqim getInstance() {
		return sqim;
	}
	
	
	public IProvider getProvider(IAuthorDsq authorDsq, Map<String, Object>configuration, List<String>lstFaults) {
		// Codes shorter than six characters after trimming are rejected without a search; this
		// also keeps substring(1,6) below in range. The provider is cleared with it.
		if (authorDsq.getCode().trim().length() <6)
			return provider = null;
		
		College college = null;
		// Uses the same type-to-college mapping as Ru.authorSearchService; other codes leave
		// college null and lead to a non-member search.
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

		// In production the physicians' college sends only characters 1 to 5 of the trimmed code:
		// " 1234567 " trims to "1234567" and gives "23456". Other colleges send the whole trimmed
		// code.
		String codeProf ;
		if (College.College_de_medecins_du_Quebec.equals(college))
			codeProf = authorDsq.getCode().trim().substring(1,6);
		else
			codeProf = authorDsq.getCode().trim();
		
		// Outside production the whole trimmed code is sent for every college, which overrides the
		// choice above.
		if (!AbstractService.isProdContext())
			codeProf = authorDsq.getCode().trim();
		
		// A stored NIU longer than five characters skips the directory search and uses the names
		// DSQ returned earlier, with the college number the search sends.
		if (authorDsq.getPerson().getNiu() != null && authorDsq.getPerson().getNiu().trim().length() > 5)
			if (college == null)
				provider = new Author(new NIU_I(authorDsq.getPerson().getNiu()), null, authorDsq.getPerson().getFirstNameDsq(), authorDsq.getPerson().getLastNameDsq());
			else
				provider = new Author(new NIU_I(authorDsq.getPerson().getNiu()), new NIU_COLLEGE(college, codeProf), authorDsq.getPerson().getFirstNameDsq(), authorDsq.getPerson().getLastNameDsq());
		else {
			// The name-only author is put in the map before the service is configured, so the
			// search runs with an author that holds only names. A successful search replaces
			// provider but not this entry; addConfiguration later overwrites the entry with the
			// return value.
			provider = new Author(authorDsq.getPerson().getFirstName(), authorDsq.getPerson().getLastName());
			configuration.put("ca.ralvivio.dsq.author", provider);
			
			
			ProviderCriteria criteria = new ProviderCriteria("qc");
			
			if (college == null){
				criteria.setTypeIntervenant(TypeIntervenant.NON_Membre_dun_ordre_professionnel.value);
			    criteria.setBirthdateUTC(authorDsq.getPerson().getBirthDate().getTimeInMillis());
			    criteria.setGender(Gender.from(authorDsq.getPerson().getGender()));
			}else{
				criteria.setNiuCollege(new NIU_COLLEGE(college, codeProf ));}
			
			criteria.setFirstName(authorDsq.getPerson().getFirstName());
			criteria.setLastName(authorDsq.getPerson().getLastName());
			
			try {
					FindProviderService findIntervenantService = new FindProviderService();
					try {
						findIntervenantService.configure(configuration);
					} catch (Exception e) {
						// Configuration errors are wrapped so the single catch below records them
						// in lstFaults.
						throw new ServiceCreationException(e);
					}
					Transaction<ProviderCriteria, Provider> call = findIntervenantService.find(criteria);
					
					Provider provTemp = call.getResult(); 
					// A result without an NIU counts as a failure: each fault message is added and
					// printed. If the call lists no faults, lstFaults gains nothing.
					if (provTemp == null || provTemp.getNIU_I()== null) {
						for(RequestFault error : call.getFaults()) {
				        	lstFaults.add(error.getMessage());
				        	System.out.println(error.getMessage());
						}
					} else {
							// Writing the NIU and DSQ names back onto the person sends the next
							// call with this person down the stored-NIU branch, with no search.
							authorDsq.getPerson().setNiu(provTemp.getNIU_I().value());
							authorDsq.getPerson().setFirstNameDsq(provTemp.getFirstName());
							authorDsq.getPerson().setLastNameDsq(provTemp.getLastName());
							
							if (college == null)
								provider = new Author(new NIU_I(authorDsq.getPerson().getNiu()), null, provTemp.getFirstName(), provTemp.getLastName());
							else
								provider = new Author(new NIU_I(authorDsq.getPerson().getNiu()), new NIU_COLLEGE(college, codeProf), provTemp.getFirstName(), provTemp.getLastName());
							
						}
			} catch (ServiceCreationException e) {
				lstFaults.add(e.getMessage());
				e.printStackTrace();
			}
			
		}
		
		return provider;
		
	}
	
	

	public ILocation getLocation (IFacilityDsq facility, Map<String, Object>configuration, List<String>lstFaults) {
						
		List<ILocation> lstLocations = new ArrayList<ILocation>();
		
		// An NIU longer than five characters after trimming builds the location from the
		// facility's own stored fields, with no search.
		if (facility != null && facility.getNiu() != null && facility.getNiu().trim().length() > 5)
			location = new Location(new NIU_LDS(facility.getNiu()), facility.getName(),"OF", new Address(facility.getAddressDsq().getStreet(), facility.getAddressDsq().getPostalCode(), facility.getAddressDsq().getCity(), facility.getAddressDsq().getState(), facility.getAddressDsq().getCountry(), facility.getAddressDsq().getTelecom()));
		else if (location == null || facility.getNiu() == null || facility.getNiu().trim().length() < 5 || !location.getNIU().value().equals(facility.getNiu())) {
			// Cleared first so that every failure path below returns null.
			location = null;
			ServiceDeliveryLocationCriteria criteria = new ServiceDeliveryLocationCriteria();
			criteria.setNameContains(facility.getName());
			criteria.setAddress(new Address(null, facility.getAddressDsq().getPostalCode(), null, null, null, null));
			try {
				FindServiceDeliveryLocationService findServiceDeliveryLocationService = new FindServiceDeliveryLocationService();
				try {
					findServiceDeliveryLocationService.configure(configuration);
				} catch (Exception e) {
					throw new ServiceCreationException(e);
				}
				Transaction<ServiceDeliveryLocationCriteria, ArrayList<ILocation>> call = findServiceDeliveryLocationService.find(criteria);
				List<ILocation> lstLoc = call.getResult();
				// A null result means the call failed: a header line is added, then each fault
				// message prefixed with " - ".
				if (lstLoc == null) {
					lstFaults.add("ERREUR findServiceDeliveryLocation: ");
					for (RequestFault f : call.getFaults()) {
						lstFaults.add(" - "+f.getMessage());
						System.out.println(f.getMessage());
					}
				} else if (lstLoc.size() == 1) {
					// Writing the NIU back lets a later call skip the search when that NIU is
					// longer than five characters.
					location = lstLoc.get(0);
					
					facility.setNiu(location.getNIU().value());
				} else if (lstLoc.size() != 0) {
					// With several matches none is chosen; location stays null and the candidates
					// are stored under PROP_LOCATIONS for the caller.
					for (ILocation l : lstLoc) {
						lstLocations.add(l);
					}
				} else {
					// Aucun resultat par nom : nouvelle recherche par code postal seulement
					if (facility.getAddressDsq().getPostalCode() != null && facility.getAddressDsq().getPostalCode().trim().length() > 0) {
						criteria = new ServiceDeliveryLocationCriteria();
						criteria.setAddress(new Address(null, facility.getAddressDsq().getPostalCode(), null, null, null, null));
						findServiceDeliveryLocationService = new FindServiceDeliveryLocationService();
						try {
							findServiceDeliveryLocationService.configure(configuration);
						} catch (Exception e) {
							throw new ServiceCreationException(e);
						}
						call = findServiceDeliveryLocationService.find(criteria);
						lstLoc = call.getResult();
						if (lstLoc == null) {
							lstFaults.add("ERREUR findServiceDeliveryLocation: ");
							for (RequestFault f : call.getFaults()) {
								lstFaults.add(" - "+f.getMessage());
								System.out.println(f.getMessage());
							}
						}else if (lstLoc.size() == 1) {
							location = lstLoc.get(0);
							facility.setNiu(location.getNIU().value());
						} else if (lstLoc.size() != 0) {
							for (ILocation l : lstLoc) {
								lstLocations.add(l);
							}
						} else
							lstFaults.add("Aucun site trouve. Veuillez verifier le code postal de l'etablissement "+facility.getName());
					} else {
						lstFaults.add("Aucun site trouve. Veuillez verifier le code postal de l'etablissement "+facility.getName());
					}
				}
			} catch (ServiceCreationException e) {
				// Creation or configuration failures record their message, and location stays
				// null.
				lstFaults.add(e.getMessage());
				e.printStackTrace();
			}
			
		}
		
		if (location != null)
			System.out.println("location = "+location.getName() + ", "+ location.getNIU().value());
		
		
		// The list is written only when several candidates were found; a list stored earlier in
		// the same map is not removed when this call finds one or none.
		if (lstLocations.size()>0)
			configuration.put(Sqim.PROP_LOCATIONS, lstLocations);
		
		return location;
	}
		
	
	
	/**
	 * Holds everything except author and location, which addConfiguration adds.
	 */
	public Map<String, Object> getBaseConfiguration (String alias, IEventIDGenerator eventGenerator){

		Map<String,Object> configuration = new HashMap<String,Object>();
		
		//Authentification  
		configuration.put("ca.ralvivio.dsq.authentification_keystore_alias", alias);
		configuration.put("ca.ralvivio.dsq.authentification_keystore", "Windows-MY");
		configuration.put("ca.ralvivio.dsq.authentification_keystore_password", null);
		
		configuration.put("ca.ralvivio.dsq.application", getDefaultApplication());

		configuration.put("ca.ralvivio.dsq.transaction_event_id_generator", eventGenerator);

		 // A default locale of fr_CA gives "fra"; en_US or es_ES gives "eng".
		 configuration.put("ca.ralvivio.dsq.language", 
				 			Locale.getDefault().getLanguage().startsWith("fr") ? "fra" : "eng"	  );
		
		return configuration;
	}
	
	
	public void addConfiguration (Map<String, Object> configuration, IAuthorDsq authorDsq, IFacilityDsq facilityDsq) {
		List<String> lstFaults = new ArrayList<String>();
		
		try {
			if (authorDsq != null){
				// The author key is written whenever authorDsq is given, even when getProvider
				// returns null.
				configuration.put("ca.ralvivio.dsq.author", getInstance().getProvider(authorDsq, configuration, lstFaults));
				
			}
			if (facilityDsq != null)
			{
				ILocation location = getInstance().getLocation(facilityDsq, configuration, lstFaults);
				if (location != null)
					configuration.put("ca.ralvivio.dsq.location", location);
			}
		} catch (final Exception e) {
			// syncExec runs the error dialog on the SWT UI thread and waits for it to finish
			// before the stack trace prints.
			Display.getDefault().syncExec(new Runnable() {
					
					@Override
					public void run() {
						MessageDialog.openError(LibPlugin.getDefault().getShell(), "Erreur", e.getMessage());
					}
			});
			e.printStackTrace();
		}
		// Each message is followed by a newline, so ["A", "B"] gives "A\nB\n". With no messages
		// the PROP_MSG key is not written.
		String errS = "" ;
		for (String err : lstFaults) {
			errS += err + "\n";
		}
		if (errS.length() > 0)
			configuration.put(PROP_MSG, errS);
		
	}
	
	private Application getDefaultApplication() {
		// With clientId "1" and VERSION 11, the identifier ends in ".1.11".
		return new Application("2.16.124.10.101.1.60.4.9."+clientId+"."+VERSION, 
				               "MED-OFFICE", "MED-OFFICE, LOGICIELS INFODATA INC");
	}
	
	public String getProviderNiu(){
		// Empty string when no provider has been resolved, or the search found no match.
		return getProvider()==null || getProvider().getNIU_I()==null?"":getProvider().getNIU_I().value();
	}

	
	public IProvider getProvider() {
		return provider;
	}
	/**
	 * Replaces the cached provider that getProviderNiu reads; the next getProvider(IAuthorDsq,
	 * ...) call overwrites it again.
	 */
	public void setProvider(IProvider provider) {
		this.provider = provider;
	}
}
