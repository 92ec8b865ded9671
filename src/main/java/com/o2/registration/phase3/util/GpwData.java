/*
 * Builds a static 36 by 36 by 36 table of short values, filled through set by six GpwDataInit fill
 * calls, and keeps the sum of every entry in sigma[0].
 */
package com.o2.registration.phase3.util;

class GpwData {
   static short[][][] tris=null;
   static long[] sigma=null;

    GpwData()
    {
     // Static fields, so each construction replaces the table that every instance reads.
     tris = new short[36][36][36];
     sigma = new long[1];
     GpwDataInit1.fill(this);
     GpwDataInit2.fill(this);
     GpwDataInit3.fill(this);
     GpwDataInit4.fill(this);
     GpwDataInit5.fill(this);
     GpwDataInit6.fill(this);
     for (int c1=0;c1<36;c1++) {
         for (int c2=0;c2<36;c2++) {
             for (int c3=0;c3<36;c3++) {
                 sigma[0]+=tris[c1][c2][c3];
             }
         }
     }
    }

    void set(int x1, int x2, int x3, short v)
    {
      tris[x1][x2][x3]=v;
    }

    long get(int x1, int x2, int x3)
    {
        return(tris[x1][x2][x3]);
    }
    
    long getSigma()
    {
        return sigma[0];
    }

}
