package io.pelradex.sdk.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import io.pelradex.sdk.utils.dialog.internal.DialogAction;

/**
 * The dialog that {@link MaterialStyledDialog.Builder} shows: an AlertDialog whose buttons call
 * their {@link SingleButtonCallback}. A tap closes it after the callback.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    MaterialDialog(Context context) {
        super(context);
    }

    void setButton(final DialogAction action, CharSequence text, final SingleButtonCallback callback) {
        setButton(action.button, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) callback.onClick(MaterialDialog.this, action);
            }
        });
    }
}
