/*
 * Pairs a step type with the fragment class that renders it, and is Serializable so WizardActivity
 * can keep it in its saved instance state. Equality and hashCode use only the type. That lets
 * indexOf in nextStep find a step by type regardless of the fragment class.
 */
package com.dorlatia.socialfeed.ui.registration.wizard;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class WizardStep implements Serializable {

    private static final long serialVersionUID = -6601492635887541907L;
    private WizardStepType type;
    private Class<? extends Fragment> fragment;

    public WizardStep(WizardStepType type, Class<? extends Fragment> fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * Uses Class.newInstance, so the fragment class needs an accessible no-argument constructor;
     * failures come out as the two checked exceptions declared here.
     */
    public Fragment createFragment() throws InstantiationException, IllegalAccessException {
        return fragment.newInstance();
    }

    public WizardStepType getType() {
        return type;
    }

    /**
     * The enum constant's name serves as the fragment tag, so each step type maps to exactly one
     * tag.
     */
    public String getTag(){
        return getType().name();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WizardStep step = (WizardStep) o;

        if (type != step.type) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return type != null ? type.hashCode() : 0;
    }
}
