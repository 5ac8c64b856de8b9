package io.pelradex.sdk.utils.dialog.internal;

import android.content.DialogInterface;

/** The dialog's buttons, each with the AlertDialog button that shows it. */
public enum DialogAction {
    POSITIVE(DialogInterface.BUTTON_POSITIVE),
    NEGATIVE(DialogInterface.BUTTON_NEGATIVE),
    NEUTRAL(DialogInterface.BUTTON_NEUTRAL);

    public final int button;

    DialogAction(int button) {
        this.button = button;
    }
}
