package edu.gatech.seclass.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CreditCardServiceTest {

	// Either "Error" or first name, last name, number, expiry and security code
	@Test
	public void cardInfoIsErrorOrFiveFields() {
		String info = CreditCardService.getCardInfo();
		if (!info.equals("Error")) {
			// Fields are joined with '#', so five fields split into five parts.
			assertEquals(5, info.split("#").length);
		}
	}
}
