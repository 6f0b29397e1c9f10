package com.ixrera.hafezfall.Data.Entity;

import java.io.Serializable;

/**
 * One ghazal of the divan with its interpretations. Serializable, since it travels as an intent
 * extra; bookmark is 1 when the ghazal is saved and 0 otherwise.
 */
public class Qazal implements Serializable {

    public int id;
    public String tafsir1;
    public String tafsir2;
    public String tafaaol;
    /**
     * An int rather than a boolean, matching the INTEGER column it is written to.
     */
    public int bookmark;
}
