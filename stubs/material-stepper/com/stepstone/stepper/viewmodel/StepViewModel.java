/*
 * Stand-in for material-stepper 4.3.x (com.stepstone.stepper.viewmodel.StepViewModel): a step's title and
 * the label of its end (next / complete) button.
 */
package com.stepstone.stepper.viewmodel;

import android.content.Context;
import android.support.annotation.StringRes;

public class StepViewModel {
    private final CharSequence title;
    private final CharSequence endButtonLabel;

    private StepViewModel(CharSequence title, CharSequence endButtonLabel) {
        this.title = title;
        this.endButtonLabel = endButtonLabel;
    }

    public CharSequence getTitle() {
        return title;
    }

    /** Null: the stepper's own "Next" / "Complete". */
    public CharSequence getEndButtonLabel() {
        return endButtonLabel;
    }

    /**
     * Only the title and the end-button label are kept here; the library's builder also takes a
     * CharSequence title, back-button settings and button visibility.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence endButtonLabel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(@StringRes int titleId) {
            title = context.getString(titleId);
            return this;
        }

        public Builder setEndButtonLabel(@StringRes int labelId) {
            endButtonLabel = context.getString(labelId);
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(title, endButtonLabel);
        }
    }
}
