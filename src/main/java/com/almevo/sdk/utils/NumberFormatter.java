/*
 * Static helpers that turn numbers into short or grouped display strings, parse a four-number
 * bracketed list, and make random lowercase strings.
 */
package com.almevo.sdk.utils;

import com.badlogic.gdx.math.MathUtils;

import java.util.Arrays;
import java.util.List;

public class NumberFormatter {

	/**
	 * Numbers with at most three digits come back unchanged. Longer ones show the leading group
	 * and one decimal digit plus a suffix: 1234567 has 7 digits, so mod is 1, left is "1" and
	 * right is ".2", giving "1.2M". A decimal of zero is dropped, so 1000 gives "1K".
	 */
	public static String formatNumberK(long number) {
		String df = "";
		df += (number +"");
		if (df.length() <= 3) {
			return df;
		}

		int mod = df.length() % 3;
		if (mod == 0)
			mod = 3;
		String left = df.substring(0, mod);
		String right = "";
		if (mod < df.length()) {
			right = "."+ df.charAt(mod);
		}
		String result = left + (right.equals(".0") ? "" : right);
		if (df.length() <= 6) {
			return result + "K";
		}
		else if (df.length() <= 9) {
			return result + "M";
		}
		else if (df.length() <= 12) {
			return result + "B";
		}
		else {
			// Past 12 digits, whole trillions are shown with no decimal: 1234567890123 gives "1T".
			return number / 1000000000000L + "T";
		}
	}
	

	/**
	 * Puts a dot between groups of three digits. For 123456, the loop runs twice: it adds ".456",
	 * then adds "123" without a dot because the rest is exactly three digits. This gives
	 * "123.456". A minus sign is removed first and added back at the end.
	 */
	public static String numToStr(int n) {
		StringBuilder output = new StringBuilder();
		String num = String.valueOf(n);

		boolean isNeg = false;
		if(n < 0) {
			isNeg = true;
			num = num.substring(1);
		}

		int numGroups = num.length() / 3;
		for(int i = numGroups; i > 0; i--) {
			String currentGroup = num.substring(num.length() - 3);
			if(i == 1 && num.length() % 3 == 0)
				output.insert(0, currentGroup);
			else
				output.insert(0, "." + currentGroup);

			num = num.substring(0, num.length() - 3);
		}

		output.insert(0, num);

		if(isNeg)
			output.insert(0, "-");

		return output.toString();
	}


	/**
	 * String "[10, -12, 200, -210]" ko space to List <Integer>(10, -12, 200, -210)
	 */
	public static List<Integer> parseListInt(String text) {
		// Whitespace and both brackets are removed before splitting, so " [1, 2 ,3,4] " parses the
		// same as "1,2,3,4".
		String textAnchor = text.replaceAll("\\s", "");  
		textAnchor = textAnchor.replace("[", "");
		textAnchor = textAnchor.replace("]", "");
		String[] splited = textAnchor.split(",");
		// Only exactly four fields are accepted. Any other count, or any field that does not parse
		// as an int, gives [0, 0, 0, 0].
		if(splited.length == 4) {
			int op;
			int id;
			int amount;
			int maxItemInDay;
			try {
				op = Integer.parseInt(splited[0]);
				id = Integer.parseInt(splited[1]);
				amount = Integer.parseInt(splited[2]);
				maxItemInDay = Integer.parseInt(splited[3]);
			} catch (Exception e) {
				return Arrays.asList(0, 0, 0, 0);
			}
			return Arrays.asList(op, id, amount, maxItemInDay);
		}else {
			return Arrays.asList(0, 0, 0, 0);
		}
	}
	/**
	 * The bounds of MathUtils.random(int, int) are inclusive, so each of the n characters is in
	 * 'a' through 'z'.
	 */
	public static String rand(int n) {
		StringBuilder sb = new StringBuilder(n);
		for(int i = 0; i<n; i++) {
			sb.append((char)MathUtils.random('a', 'z'));
		}
		return sb.toString();
	}
	
}
