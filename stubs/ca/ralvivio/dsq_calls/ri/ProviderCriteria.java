// Stand-in for the health-record services' client library (see README): what a provider search asks for.
package ca.ralvivio.dsq_calls.ri;

import ca.ralvivio.dsq_calls.domains.Gender;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

public class ProviderCriteria {
	/** college, licence, type, birth date (yyyyMMdd), gender, first and last name; null is unset. */
	final String[] values = new String[7];
	private final String province;

	public ProviderCriteria(String province) {
		this.province = province;
	}

	public void setNiuCollege(NIU_COLLEGE niuCollege) {
		values[0] = niuCollege.college();
		values[1] = niuCollege.licence();
	}

	public void setTypeIntervenant(String typeIntervenant) {
		values[2] = typeIntervenant;
	}

	public void setBirthdateUTC(long birthdate) {
		values[3] = new SimpleDateFormat("yyyyMMdd").format(new Date(birthdate));
	}

	public void setGender(Gender gender) {
		values[4] = Objects.toString(gender, null);
	}

	public void setFirstName(String firstName) {
		values[5] = firstName;
	}

	public void setLastName(String lastName) {
		values[6] = lastName;
	}

	@Override
	public String toString() {
		return province + " " + Arrays.toString(values);
	}
}
