// Stand-in for the health-record services' client library (see README): a patient of the user registry.
package ca.ralvivio.dsq_calls.ru;

public interface ICandidate {
	NIU_U niu();
}
