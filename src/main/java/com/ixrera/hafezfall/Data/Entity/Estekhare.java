package com.ixrera.hafezfall.Data.Entity;

import java.io.Serializable;

/**
 * One istikhare answer: the verse (surah and ayah number, Arabic text), the basic result in both
 * languages and the general, marriage and trade descriptions. Serializable, since it travels as
 * an intent extra.
 */
public class Estekhare implements Serializable {

    /**
     * Field names equal the estekhare columns and JSON keys that the repository reads by name.
     */
    public int sure_num;
    public int aye_num;
    public String sure_name;
    public String sure_name_en;
    public String aye_text;
    public String result_basic;
    public String result_basic_en;
    public String result_description;
    public String result_wedding_description;
    public String result_trade_description;
}
