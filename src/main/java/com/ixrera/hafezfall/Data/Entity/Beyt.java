package com.ixrera.hafezfall.Data.Entity;

/**
 * One couplet of a ghazal: poem holds its two halves joined by "-", and letter is the divan
 * letter of its ghazal. An empty Beyt (poem null) stands for a letter header in the divan list.
 */
public class Beyt {

    public int qazal_id;
    /**
     * Null only for header entries; otherwise it holds at least one "-".
     */
    public String poem;
    public String meaning;
    public String letter;
}
