/*
 * Returns one of four fixed replies picked at random: "Error" or one of three records of five
 * '#'-separated fields.
 */
package edu.gatech.seclass.services;

import java.util.Random;

/*
 * Mock CCS
 */
public class CreditCardService {

	public static String getCardInfo() {
		String result = null;
		Random rn = new Random(System.currentTimeMillis());
		// The range 0 to 3 covers every case, so the default branch is unreachable.
		int number = rn.nextInt(4);
		switch (number) {
		case 0:
			result = "Error";
			break;
		case 1:
			result = "Alice#Sampleton#9328895960019440#12312016#111";
			break;
		case 2:
			result = "Bob#Exampleman#6281521835141199#12312017#222";
			break;
		case 3:
			result = "Carol#Testerly#4224875949325382#12312015#000";
			break;
		default:
			assert false : "This should not happen!";
			break;
		}
		return result;
	}
}
