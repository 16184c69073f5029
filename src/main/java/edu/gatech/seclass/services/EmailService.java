/*
 * Fakes sending mail: it ignores its arguments and returns true or false at random.
 */
package edu.gatech.seclass.services;

import java.util.Random;

/*
 * Mock ENS
 */
public class EmailService {

	public static boolean sendEmail(String recipient, String subject, String body) {
		// Calls in the same millisecond share a seed and so return the same result.
		Random rn = new Random(System.currentTimeMillis());
		int number = rn.nextInt(10);
		if (number >= 1) // 90% success
			return true;
		else // 10% fail
			return false;
	}
}
