// Stands in for the material-styled dialog library's MaterialDialog, which no registry serves with
// its dependencies: a plain Dialog that shows a text and a progress bar, built by its Builder.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MaterialDialog extends Dialog {
    public MaterialDialog(Builder builder) {
        super(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        if (builder.progress) {
            // A ProgressBar built from the context alone has the platform's default round style
            // even for determinate progress, where the library draws a horizontal bar up to max.
            ProgressBar bar = new ProgressBar(builder.context);
            bar.setIndeterminate(builder.indeterminate);
            bar.setMax(builder.max);
            layout.addView(bar);
        }
        TextView content = new TextView(builder.context);
        content.setText(builder.content);
        layout.addView(content);
        setContentView(layout);
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;
        private boolean progress;
        private boolean indeterminate;
        private int max;

        public Builder(Context context) {
            this.context = context;
        }

        /** The text, read as HTML when html is set. */
        public Builder content(int textRes, boolean html) {
            content = html ? Html.fromHtml(context.getString(textRes)) : context.getText(textRes);
            return this;
        }

        /** Adds a progress bar, running without end when indeterminate, else up to max. */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
