/*
 * Holds the ordered list of wizard steps and finds a step by its type; stepFor returns the first
 * step whose type matches, or null when none does, and getSteps returns the stored list itself.
 */
package com.dorlatia.socialfeed.ui.registration.wizard;

import java.io.Serializable;
import java.util.List;

public class WizardStepLocator implements Serializable {

    private static final long serialVersionUID = -2481575119093497187L;

    private List<WizardStep> checkoutSteps;

    public WizardStepLocator(List<WizardStep> checkoutSteps) {
        this.checkoutSteps = checkoutSteps;
    }

    public WizardStep stepFor(WizardStepType type) {

        for (WizardStep step : checkoutSteps) {
            if (step.getType() == type) {
                return step;
            }
        }

        return null;
    }

    public int size() {
        return checkoutSteps.size();
    }

    public List<WizardStep> getSteps() {
        return checkoutSteps;
    }
}
