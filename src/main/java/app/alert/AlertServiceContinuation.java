/*
 * Holds the suspended state of AlertService.fetchLastLocation: the value it resumes with, its
 * label step counter and the service instance it was called on.
 */
package app.alert;

import com.dalnotec.iwolf.AlertService;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AlertServiceContinuation extends ContinuationImpl {

    public Object result;
    public int label;

    public AlertService alertService;

    public final AlertService service;

    public AlertServiceContinuation(AlertService service, ContinuationImpl completion) {
        super(completion);
        this.service = service;
    }

    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label is the Kotlin coroutine convention that marks this frame as
        // resumed before fetchLastLocation is re-entered.
        this.label |= Integer.MIN_VALUE;
        return AlertService.fetchLastLocation(this.service, this);
    }
}
