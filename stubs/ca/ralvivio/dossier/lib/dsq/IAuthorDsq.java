// Stand-in for the host program's library (see README): the author that the host hands in.
package ca.ralvivio.dossier.lib.dsq;

public interface IAuthorDsq {
	IPersonDsq getPerson();

	int getDsqType();

	String getCode();
}
