/*
 * Fakes payment processing: it ignores every argument and returns true or false at random.
 */
package edu.gatech.seclass.services;

import java.util.Random;

/*
 * Mock PS
 */
public class PaymentService {

	public static boolean processPayment(String firstName, String lastName, String ccNumber, String expirationDate,
			String securityCode, Double amount) {
		// Seeding from the clock makes calls within one millisecond get the same outcome.
		Random rn = new Random(System.currentTimeMillis());
		int number = rn.nextInt(10);
		if (number >= 2) // 80% success
			return true;
		else // 20% fail
			return false;
	}
}
