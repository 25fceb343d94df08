// Stand-in for the host program's library (see README): the patient that the host hands in.
package ca.ralvivio.dossier.lib.dsq;

import java.util.Calendar;

public interface IPatientDsq {
	String getNiu();

	String getNam();

	String getFirstName();

	String getLastName();

	String getGender();

	Calendar getBirthDate();
}
