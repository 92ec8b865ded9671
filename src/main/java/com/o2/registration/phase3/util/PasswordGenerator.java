package com.o2.registration.phase3.util;

import java.security.SecureRandom;
import java.util.Random;

 /**
  * Creates random passwords from a table of character-triplet frequencies.
  */
class PasswordGenerator {

   /**
    * Passwords are at most 6 characters; they end early at a dead-end pair.
    */
   private int pwl=6; // Actual password length

   private static GpwData data=null;

   private static final String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";

   /**
    * Initialise the shared triplet frequency table on first use.
    */
    PasswordGenerator () {
      // The table is built once and then reused. The check is unsynchronized, so concurrent first
      // calls may each build it.
      if (data==null) {
       data=new GpwData();
      }
    }

   /**
    * Generate a password
    */
   public String generate() {
      long sum=0;
      Random ran=new SecureRandom();
      StringBuffer password=new StringBuffer(this.pwl);
      double pik=ran.nextDouble();  // random number in [0,1)
      // Picks a triplet in proportion to its count. For example, with a sigma of 1000 and pik of
      // 0.25, ranno is 250, and the first triplet whose running sum exceeds 250 is chosen.
      long ranno=(long)(pik*data.getSigma());  // Integer value up to sum
      sum=0;
      // find first three characters
      for (int c1=0;c1<36;c1++)
      {
          for (int c2=0;c2<36;c2++)
          {
              for (int c3=0;c3<36;c3++)
              {
                  sum+=data.get(c1, c2, c3);
                  if (sum>ranno)  // We found our triplet
                  {
                      password.append(alphabet.charAt(c1));
                      password.append(alphabet.charAt(c2));
                      password.append(alphabet.charAt(c3));
                      // Force loop to end
                      c1=36;
                      c2=36;
                      c3=36;
                  }
              }
          }
      }
      int nchar;
      for (nchar=3;nchar<this.pwl;nchar++) // Already got first 3 characters
      {
          // The next character is chosen from counts conditioned on the previous two characters.
          int c1=alphabet.indexOf(password.charAt(nchar-2));
          int c2=alphabet.indexOf(password.charAt(nchar-1));
          sum=0;
          int c3;
          // Calculate all the probabilities of char c3
          for (c3=0;c3<36;c3++)
          {
              sum+=data.get(c1, c2, c3);
          }
          // No triplet continues this pair, so the password is returned shorter than pwl.
          if (sum==0) break; // dead end - finish here
          pik=ran.nextDouble();  // random number in [0,1)
          ranno=(long)(pik*sum);  // Integer value up to sum
          sum=0;
          for (c3=0;c3<36;c3++)
          {
              sum+=data.get(c1, c2, c3);
              if (sum>ranno)
              {
                  password.append(alphabet.charAt(c3));
                  c3=36;  // End loop
              }
          }
      }
      return password.toString();
   }
}
