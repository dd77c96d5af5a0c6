/*
 * Holds the suspended state of LocationTrackerService.fetchLastLocation: the value it resumes
 * with, its label step counter and the service instance it was called on.
 */
package app.alert;

import com.dalnotec.iwolf.LocationTrackerService;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LocationContinuation extends ContinuationImpl {

    public Object result;
    public int label;

    public LocationTrackerService locationService;

    public final LocationTrackerService service;

    public LocationContinuation(LocationTrackerService service, ContinuationImpl completion) {
        super(completion);
        this.service = service;
    }

    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label follows the Kotlin coroutine convention of marking this
        // frame as resumed before fetchLastLocation runs again.
        this.label |= Integer.MIN_VALUE;
        return LocationTrackerService.fetchLastLocation(this.service, this);
    }
}
