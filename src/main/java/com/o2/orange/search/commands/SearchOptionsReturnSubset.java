/*
 * Holds whether a search should return only part of its results, and the start and end bounds of
 * that part. Both constructors set the fields through the setters, and the no-argument one gives a
 * false flag with both bounds at zero, the same as the field initialisers. Nothing checks that
 * start is no greater than end, or that the bounds are set only when the flag is true.
 */
package com.o2.orange.search.commands;

import java.io.Serializable;

public class SearchOptionsReturnSubset implements Serializable {
    private static final long serialVersionUID = 5380208651283458529L;

    private int start = 0;
    private int end = 0;
    private boolean returnSubset = false;

    public SearchOptionsReturnSubset() {
        this.setReturnSubset(false);
        this.setStart(0);
        this.setEnd(0);
    }

    public SearchOptionsReturnSubset(boolean returnSubset, int start, int end) {
        this.setReturnSubset(returnSubset);
        this.setStart(start);
        this.setEnd(end);
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public boolean isReturnSubset() {
        return returnSubset;
    }

    public void setReturnSubset(boolean returnSubset) {
        this.returnSubset = returnSubset;
    }

    @Override
    public String toString() {
        // Prints all three fields, for example SearchOptionsReturnSubset{start=10, end=20,
        // returnSubset=true}.
        return "SearchOptionsReturnSubset{" +
                "start=" + start +
                ", end=" + end +
                ", returnSubset=" + returnSubset +
                '}';
    }
}
