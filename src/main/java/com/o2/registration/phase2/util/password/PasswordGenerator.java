package com.o2.registration.phase2.util.password;

import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

/**
 * This class is used to generate a 6-letter password.
 */
public class PasswordGenerator {
	
	/**
	 * Length of the letter part only; generate() appends two digits, so its result is this plus
	 * two.
	 */
	public static final int PASSWORD_LENGTH = 6;
	
	private final static GpwData data = new GpwData();
	private final static String alphabet = "abcdefghijklmnopqrstuvwxyz";
	/**
	 * One shared SecureRandom serves every call, both for the letter walk and the numeric suffix.
	 */
	private final static Random ran = new SecureRandom();
	
	/**
	 * Returns a pronounceable six-letter word followed by a two-digit number, always eight
	 * characters long.
	 */
	public static String generate() {
		Vector v = PasswordGenerator.generate(1, PASSWORD_LENGTH);
		String password = (String)v.elementAt(0);
		// nextInt(89) yields 0..88, so i is 10..98 and always has exactly two digits.
		int i = ran.nextInt(89) + 10;
		password = password + i;
		/*
		 * If the password does not end up exactly 8 chars long
		 * then just discard it and make another one.
		 */
		if (password.length() == 8) {
		} else {
			// The letter walk can stop early at a dead-end pair, giving fewer than six letters;
			// recursing retries until the total is exactly eight.
			password = PasswordGenerator.generate();
		}
		return password;
	}

	/**
	 * 
	 * @param numPasswords number of passwords to be generated
	 * @param passwordLength number of characters in each password
	 */
	public static Vector generate(int numPasswords, int passwordLength) {

		int nchar = 0;
		int c1 = 0;
		int c2 = 0;
		int c3 = 0;
		long sum = 0;
		long ranno = 0;
		double pik = 0;
		StringBuffer password;
		Vector passwords = new Vector();

		/* Loop through and generate the passwords */
		for (int pwnum = 0;
			pwnum < numPasswords;
			pwnum++) {

			/* Start the process and pick a random no. */
			password = new StringBuffer(passwordLength);
			// nextDouble is in [0,1), so ranno stays below getSigma() and some trigram is always
			// reached if the table sums to sigma.
			pik = ran.nextDouble();

			/* Put this into context of the digram freq. table. */
			ranno = (long)(pik * data.getSigma());

			/*
			  * Determine the 1st three chars. by finding the one which
			  * corresponds to this random no via digram freq. tables.
			  */
			sum = 0;
			// Cumulative scan over all 26x26x26 trigram counts; the first trigram whose running
			// total passes ranno is chosen, so common trigrams are picked more often.
			for (c1 = 0; c1 < 26; c1++) {
				for (c2 = 0; c2 < 26; c2++) {
					for (c3 = 0; c3 < 26; c3++) {
						sum += (data.get(c1, c2, c3));
						if (sum > ranno) {
							password.append(alphabet.charAt(c1));
							password.append(alphabet.charAt(c2));
							password.append(alphabet.charAt(c3));
							/* terminate loop */
							c1 = 26;
							c2 = 26;
							c3 = 26;
						}
					}
				}
			}

			/*
			 * loop through to determine remaining characters -
			  * by finding the letter that comes in the word next
			  * as determined by the freq. tables.
			  */
			for (nchar = 3; nchar < passwordLength; nchar++) {
				// The next letter depends only on the last two letters already chosen.
				c1 = alphabet.indexOf(password.charAt(nchar-2));
				c2 = alphabet.indexOf(password.charAt(nchar-1));
				/* Add up no. of occurrences in this context */
				sum = 0;
				for (c3 = 0; c3 < 26; c3++) {
					sum = sum + data.get(c1, c2, c3);
				}

				/*
				 * Break from the loop and
				 * Start on another words if this ends in a cul de sac.
				 */
				if (sum == 0) {
					// No trigram continues this pair, so this word is kept shorter than
					// passwordLength.
					break;
				}

				/* Pick a random number in the correct range */
				pik = ran.nextDouble();
				// Same weighted pick as for the first three letters, but limited to the 26
				// continuations of the current pair.
				ranno = (long)(pik * sum);

				/*
				 * Determine the next char from the freq. table by finding
				 * the range of probabilities which encompassed this
				 * random no.
				 */
				sum = 0;
				for (c3 = 0; c3 < 26; c3++) {
					sum += data.get(c1, c2, c3);
					if (sum > ranno) {
						password.append(alphabet.charAt(c3));
						/* terminate for loop */
						c3 = 26;
					}
				}
			}
			passwords.addElement(password.toString());
		}
		return passwords;
		
	}

	/**
	 * Prints 100 sample passwords and stops at the first one that is not eight characters.
	 */
	public static void main(String[] args) {
    for (int i=0; i<100; i++) {
      String s = generate();
      if (s.length() != 8) {
        System.err.println("TOO SHORT!");
        System.exit(0);
      }
      System.out.println(s);
    }
	}

}
