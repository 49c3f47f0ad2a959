/*
 * Stand-in for material-stepper 4.3.x (com.stepstone.stepper.adapter.AbstractFragmentStepAdapter): gives a
 * StepperLayout its steps, each a Fragment implementing Step, added through the given FragmentManager.
 */
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

public abstract class AbstractFragmentStepAdapter {
    private final FragmentManager fragmentManager;
    protected final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fragmentManager, Context context) {
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    /** A new step fragment for this position. */
    public abstract Step createStep(int position);

    public abstract int getCount();

    public abstract StepViewModel getViewModel(int position);

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
