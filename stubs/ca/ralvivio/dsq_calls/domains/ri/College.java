// Stand-in for the health-record services' client library (see README): the professional colleges.
package ca.ralvivio.dsq_calls.domains.ri;

public enum College {
	College_de_medecins_du_Quebec, Ordre_des_dentistes_du_Quebec, Ordre_des_optometristes_du_Quebec,
	Ordre_des_infirmieres_du_Quebec, Ordre_des_sages_femmes_du_Quebec
}
