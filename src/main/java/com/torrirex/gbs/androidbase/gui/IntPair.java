package com.torrirex.gbs.androidbase.gui;

/**
 * A simple helper class to encapsulate a pair of integer.
 */
public class IntPair {
    /**
     * Fields are public and can be changed after construction.
     */
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
