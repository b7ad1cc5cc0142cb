package com.cmcc.migupaysdk.payutil;

/**
 * The "sunshine plan" kind of a phone-bill payment, handed to the cashier in the "sunEnum" extra:
 * PhonePayUtil pays ONE, TWO and ELEVEN through the phone-bill SDK and refuses THREE to TEN.
 */
public enum SunEnum {
    ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, ELEVEN
}
