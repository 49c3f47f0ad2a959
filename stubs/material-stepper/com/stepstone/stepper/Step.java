/*
 * Stand-in for material-stepper 4.3.x (com.stepstone.stepper.Step): one step (a fragment) of a StepperLayout.
 */
package com.stepstone.stepper;

public interface Step {
    /** Null lets the stepper move on; an error keeps it on this step and goes to onError. */
    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
