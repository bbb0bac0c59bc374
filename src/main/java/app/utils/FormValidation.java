/*
 * Listens to a Saripaar Validator: on success it forwards to the handler given at construction,
 * and on a failed rule it focuses the failing EditText and shows the rule's message as its error.
 */
package app.utils;

import android.view.View;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;

/**
 * Helper class to validate form
 */
public class FormValidation implements Validator.ValidationListener {

    public interface SuccessHandler {
        void onValidationSucceeded();
    }

    /**
     * Called without a null check, so it must be set before success is reported.
     */
    protected SuccessHandler handler;

    public FormValidation(SuccessHandler handler) {
        this.handler = handler;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void preValidation() {

    }

    public void onSuccess() {
        handler.onValidationSucceeded();
    }

    /**
     * Behaves like onValidationFailed; views that are not EditText get no feedback.
     */
    public void onFailure(View view, Rule<?> rule) {
        if (view instanceof EditText) {
            EditText tf = (EditText) view;
            tf.requestFocus();
            tf.setError(rule.getFailureMessage());
        }
    }

    public void onValidationCancelled() {

    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        if (view instanceof EditText) {
            EditText tf = (EditText) view;
            tf.requestFocus();
            tf.setError(rule.getFailureMessage());
        }
    }

    @Override
    public void onValidationSucceeded() {
        handler.onValidationSucceeded();
    }
}
