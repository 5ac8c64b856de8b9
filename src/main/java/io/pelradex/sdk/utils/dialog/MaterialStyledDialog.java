/*
 * Builds and shows a MaterialDialog from what a Builder collected: a header image, a bold title, a
 * plain description and one button for each action given a text. Setters only store values and
 * return the Builder for chaining. Nothing is built until show() reads them, so setter calls made
 * after show() do not change a dialog already on screen.
 */
package io.pelradex.sdk.utils.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

import io.pelradex.sdk.utils.dialog.internal.DialogAction;

/** A dialog with a header image above its title and description, and up to three buttons. */
public class MaterialStyledDialog {

    public static class Builder {
        private final Context context;
        private CharSequence title, description;
        private int headerDrawable;
        private boolean withDialogAnimation;
        /**
         * These EnumMaps keep one entry per action, so setting an action's text or callback again
         * replaces the earlier one. Iteration follows the enum's order: POSITIVE, NEGATIVE,
         * NEUTRAL.
         */
        private final Map<DialogAction, CharSequence> texts = new EnumMap<>(DialogAction.class);
        private final Map<DialogAction, MaterialDialog.SingleButtonCallback> callbacks = new EnumMap<>(DialogAction.class);

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setHeaderDrawable(int drawableId) {
            headerDrawable = drawableId;
            return this;
        }

        public Builder withDialogAnimation(boolean withDialogAnimation) {
            this.withDialogAnimation = withDialogAnimation;
            return this;
        }

        public Builder setPositiveText(int textId) {
            // The positive label is resolved from its resource id at once, while the negative and
            // neutral labels are kept as given.
            texts.put(DialogAction.POSITIVE, context.getText(textId));
            return this;
        }

        public Builder setNegativeText(String text) {
            texts.put(DialogAction.NEGATIVE, text);
            return this;
        }

        public Builder setNeutralText(String text) {
            texts.put(DialogAction.NEUTRAL, text);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            callbacks.put(DialogAction.POSITIVE, callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            callbacks.put(DialogAction.NEGATIVE, callback);
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            callbacks.put(DialogAction.NEUTRAL, callback);
            return this;
        }

        /** Shows the dialog, with one button for each text set. */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            ImageView header = new ImageView(context);
            header.setImageResource(headerDrawable);
            header.setScaleType(ImageView.ScaleType.CENTER_CROP);
            content.addView(header);
            addText(content, title, Typeface.BOLD);
            addText(content, description, Typeface.NORMAL);
            dialog.setView(content);
            // Buttons come from texts, not from callbacks. An action with a callback but no text
            // gets no button. One with a text but no callback gets a button whose listener does
            // nothing before the tap closes the dialog.
            for (Map.Entry<DialogAction, CharSequence> text : texts.entrySet()) {
                dialog.setButton(text.getKey(), text.getValue(), callbacks.get(text.getKey()));
            }
            // The window animation is set before show(), so the dialog's opening already uses it.
            if (withDialogAnimation) dialog.getWindow().setWindowAnimations(android.R.style.Animation_Translucent);
            dialog.show();
            return dialog;
        }

        private void addText(LinearLayout content, CharSequence text, int style) {
            TextView view = new TextView(context);
            // This turns 16 density-independent pixels into pixels, for example 32 at density 2.0.
            // The bottom stays unpadded, so title and description sit 16dp apart rather than 32.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, 0);
            view.setTypeface(null, style);
            // A null title or description still adds an empty TextView, so the layout keeps the
            // same children.
            view.setText(text);
            content.addView(view);
        }
    }
}
