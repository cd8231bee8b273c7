package com.ralrodex.cm.ui.mine.usercenter;

/**
 * Card levels written as Roman numerals, as the card titles show them ("I" for 1, "IV" for 4).
 */
public class RomanNumeral {

    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    /**
     * Levels of 0 or below have no numeral and give "".
     */
    public static String toRoman(int number) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < VALUES.length && number > 0; i++) {
            while (number >= VALUES[i]) {
                sb.append(SYMBOLS[i]);
                number -= VALUES[i];
            }
        }
        return sb.toString();
    }
}
