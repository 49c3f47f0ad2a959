/*
 * Stand-in for material-stepper 4.3.x (com.stepstone.stepper.StepperLayout, not served by Maven Central):
 * shows one step fragment of its adapter at a time above a bar with Back, the step count and Next. Next
 * asks the step's verifyStep(): null moves on (on the last step it calls the listener's onCompleted), an
 * error goes to the step's onError and it stays. Steps already visited are kept (hidden), with what was typed.
 */
package com.stepstone.stepper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        /** Next was pressed on the last step and the step verified. */
        void onCompleted(View completeButton);
    }

    private static final String TAG_PREFIX = "StepperLayout.step.";

    private final Button backButton;
    private final Button nextButton;
    private final TextView stepText;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;
    private int currentStepPosition;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout stepContainer = new FrameLayout(context);
        // A fixed id, so that step fragments the FragmentManager restores after a recreation find it again.
        stepContainer.setId(android.R.id.tabcontent);
        addView(stepContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context);
        backButton.setText("Back");
        backButton.setOnClickListener(v -> setCurrentStepPosition(currentStepPosition - 1));
        bar.addView(backButton);
        stepText = new TextView(context);
        stepText.setGravity(Gravity.CENTER);
        bar.addView(stepText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        nextButton = new Button(context);
        nextButton.setOnClickListener(v -> onNext());
        bar.addView(nextButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the adapter's first step. */
    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        setCurrentStepPosition(0);
    }

    public AbstractFragmentStepAdapter getAdapter() {
        return adapter;
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    /** Shows the step at this position (made by the adapter the first time) and calls its onSelected(). */
    public void setCurrentStepPosition(int position) {
        FragmentManager fragmentManager = adapter.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment step = fragmentManager.findFragmentByTag(TAG_PREFIX + i);
            if (i == position && step == null) {
                transaction.add(android.R.id.tabcontent, (Fragment) adapter.createStep(i), TAG_PREFIX + i);
            } else if (i == position) {
                transaction.show(step);
            } else if (step != null) {
                transaction.hide(step);
            }
        }
        transaction.commitNow();
        currentStepPosition = position;

        StepViewModel viewModel = adapter.getViewModel(position);
        boolean last = position == adapter.getCount() - 1;
        backButton.setVisibility(position > 0 ? VISIBLE : INVISIBLE);
        CharSequence label = viewModel.getEndButtonLabel();
        nextButton.setText(label != null ? label : last ? "Complete" : "Next");
        CharSequence title = viewModel.getTitle();
        stepText.setText((title != null ? title + "  " : "") + (position + 1) + "/" + adapter.getCount());
        currentStep().onSelected();
    }

    private Step currentStep() {
        return (Step) adapter.getFragmentManager().findFragmentByTag(TAG_PREFIX + currentStepPosition);
    }

    private void onNext() {
        Step step = currentStep();
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
        } else if (currentStepPosition < adapter.getCount() - 1) {
            setCurrentStepPosition(currentStepPosition + 1);
        } else if (listener != null) {
            listener.onCompleted(nextButton);
        }
    }
}
