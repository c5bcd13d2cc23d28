/*
 * One menu cell parsed from JSON. Its visibility is either a single word for all languages or an
 * object keyed by language code.
 */
package com.dranomex.leader.rscs.menu;

import org.json.JSONObject;

/** A menu cell: {"type": .., "visibility": word or {language: word}, "title": {..}}. */
public class MainMenuItem {
    private final MainMenuItemType mType;
    private final Object mVisibility;
    private final InterfaceString mTitle;

    MainMenuItem(JSONObject json) {
        // A missing or unknown "type" makes valueOf throw IllegalArgumentException.
        mType = MainMenuItemType.valueOf(json.optString("type"));
        mVisibility = json.opt("visibility");
        mTitle = new InterfaceString(json.optJSONObject("title"));
    }

    public MainMenuItemType getMainMenuItemType() {
        return mType;
    }

    public InterfaceString getTitle() {
        return mTitle;
    }

    /** One word for every language (AUTO when it is left out), or the word given for this language (FALSE when there is none). */
    public MainMenuItemVisibility getMainMenuItemVisibility(String language) {
        if (mVisibility == null) {
            return MainMenuItemVisibility.AUTO;
        }
        // For example, {"ru": "TRUE"} read for "en" has no entry and yields FALSE. A plain "TRUE"
        // yields TRUE for every language.
        Object visibility = mVisibility instanceof JSONObject ? ((JSONObject) mVisibility).opt(language) : mVisibility;
        return visibility == null ? MainMenuItemVisibility.FALSE : MainMenuItemVisibility.valueOf(visibility.toString());
    }
}
