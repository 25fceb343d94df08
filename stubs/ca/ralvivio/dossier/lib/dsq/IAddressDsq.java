// Stand-in for the host program's library (see README): a facility's address.
package ca.ralvivio.dossier.lib.dsq;

public interface IAddressDsq {
	String getStreet();

	String getPostalCode();

	String getCity();

	String getState();

	String getCountry();

	String getTelecom();
}
