// Stand-in for the host program's library (see README): the facility that the host hands in.
package ca.ralvivio.dossier.lib.dsq;

public interface IFacilityDsq {
	String getNiu();

	void setNiu(String niu);

	String getName();

	IAddressDsq getAddressDsq();
}
