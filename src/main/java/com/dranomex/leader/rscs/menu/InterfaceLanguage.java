/*
 * Pairs each interface language with the two-letter code that InterfaceString uses as its JSON
 * key.
 */
package com.dranomex.leader.rscs.menu;

import android.content.Context;

import com.dranomex.leader.rscs.utils.AuxManager;

public enum InterfaceLanguage {
    RU("ru"), EN("en");

    private final String mCode;

    InterfaceLanguage(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

    /** The language that the user chose, Russian unless it is English. */
    public static InterfaceLanguage initFromContext(Context context) {
        // equals is called on the constant, so a null or any other stored value falls back to RU
        // without an exception.
        return EN.mCode.equals(AuxManager.getInstance(context).getDesiredLanguage()) ? EN : RU;
    }
}
