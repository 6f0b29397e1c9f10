package com.ixrera.hafezfall.Data.Entity;

/**
 * One English fortune text.
 */
public class EnglishFaal {

    /**
     * Null when the chosen row has no text.
     */
    public String poem;
}
