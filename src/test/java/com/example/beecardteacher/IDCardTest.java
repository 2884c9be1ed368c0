/*
 * Checks that IDCard.IDCardValidate returns an empty string for accepted 18- and 15-digit numbers
 * and a non-empty message for rejected ones.
 */
package com.example.beecardteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class IDCardTest {
	private final IDCard card = new IDCard();

	@Test
	public void acceptsValidNumbersOfBothForms() {
		// The final X is accepted in either case.
		assertEquals("", card.IDCardValidate("11010519491231002X"));
		assertEquals("", card.IDCardValidate("11010519491231002x"));
		assertEquals("", card.IDCardValidate("440106199003071514"));
		assertEquals("", card.IDCardValidate("440106900307151"));
	}

	@Test
	public void refusesWrongLengthCharactersProvinceBirthAndCheckCharacter() {
		// In order, the rejected numbers have 17 digits, an X inside, an X in a 15-digit number,
		// an unknown province code, a nonexistent day of February, a birth year after today and a
		// wrong last character.
		assertNotEquals("", card.IDCardValidate("44010619900307151"));
		assertNotEquals("", card.IDCardValidate("4401061990030715X4"));
		assertNotEquals("", card.IDCardValidate("44010690030715X"));
		assertNotEquals("", card.IDCardValidate("990106199003071514"));
		assertNotEquals("", card.IDCardValidate("440106199002301514"));
		assertNotEquals("", card.IDCardValidate("440106209901011514"));
		assertNotEquals("", card.IDCardValidate("440106199003071515"));
	}
}
