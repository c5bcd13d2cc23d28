/*
 * The display rule shared by menu sections and items, read from their JSON by constant name.
 */
package com.dranomex.leader.rscs.menu;

/** TRUE always shows, AUTO shows when there is something to show, FALSE hides. */
public enum MainMenuItemVisibility {
    TRUE, AUTO, FALSE
}
