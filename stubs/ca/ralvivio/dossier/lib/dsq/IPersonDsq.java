// Stand-in for the host program's library (see README): the person behind an author.
package ca.ralvivio.dossier.lib.dsq;

import java.util.Calendar;

public interface IPersonDsq {
	String getAliasSk();

	Calendar getBirthDate();

	String getGender();

	String getFirstName();

	String getLastName();

	String getNiu();

	void setNiu(String niu);

	String getFirstNameDsq();

	void setFirstNameDsq(String firstNameDsq);

	String getLastNameDsq();

	void setLastNameDsq(String lastNameDsq);
}
