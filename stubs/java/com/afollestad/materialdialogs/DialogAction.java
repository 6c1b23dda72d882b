// Stand-in for material-dialogs (com.afollestad.materialdialogs); the registry's build needs the refused support library.
package com.afollestad.materialdialogs;

/** Which button of a MaterialDialog was pressed. */
public enum DialogAction {
    POSITIVE,
    /**
     * The library's enum also has NEUTRAL; this stub has no third button.
     */
    NEGATIVE
}
