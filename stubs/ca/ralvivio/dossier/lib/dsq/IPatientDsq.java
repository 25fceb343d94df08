// Stand-in for the host program's library (see README): the patient that the host hands in.
package ca.ralvivio.dossier.lib.dsq;

public interface IPatientDsq {}
