// Stand-in for the health-record services' client library (see README): date helpers.
package ca.ralvivio.dsq_calls.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Helper {
	/** Parses a yyyyMMdd date. */
	public static Date parseFULLDATE(String date) throws ParseException {
		return new SimpleDateFormat("yyyyMMdd").parse(date);
	}
}
