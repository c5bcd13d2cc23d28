/*
 * Wraps a JSON object of texts keyed by language code and picks one text for a language. If that
 * language is missing it falls back to the Russian text, and if that is missing too it returns an
 * empty string.
 */
package com.dranomex.leader.rscs.menu;

import android.content.Context;

import org.json.JSONObject;

/** A text of the interface settings in each language: {"ru": .., "en": ..}. */
public class InterfaceString {
    private final JSONObject mTexts;

    public InterfaceString(JSONObject texts) {
        // A missing title becomes an empty object, so get never works on null and returns an empty
        // string instead.
        mTexts = texts == null ? new JSONObject() : texts;
    }

    /** The text in the language, else the Russian one. */
    public String get(InterfaceLanguage language, Context context) {
        return mTexts.optString(language.getCode(), mTexts.optString(InterfaceLanguage.RU.getCode()));
    }
}
