// Stand-in for the health-record services' client library (see README): the kinds of provider.
package ca.ralvivio.dsq_calls.domains.ri;

public enum TypeIntervenant {
	NON_Membre_dun_ordre_professionnel("NON_MEMBRE");

	public final String value;

	TypeIntervenant(String value) {
		this.value = value;
	}
}
