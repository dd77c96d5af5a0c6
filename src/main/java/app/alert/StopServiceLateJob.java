/*
 * A coroutine body that stops its AlertService once it is executed. create produces a copy bound
 * to a new completion; invoke runs that copy immediately and returns Unit whatever invokeSuspend
 * yields.
 */
package app.alert;

import com.dalnotec.iwolf.AlertService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StopServiceLateJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AlertService service;

    public StopServiceLateJob(AlertService service, Continuation completion) {
        super(2, completion);
        this.service = service;
    }

    public final Continuation create(Object value, Continuation completion) {
        return new StopServiceLateJob(this.service, completion);
    }

    public final Object invoke(Object scope, Object completion) {
        StopServiceLateJob job = (StopServiceLateJob) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object result) {
        // A failed resumption is rethrown here, so the service is only stopped on a normal resume.
        ResultKt.throwOnFailure(result);

        // Calling stopSelf without a start id ends the service's started state regardless of its
        // start requests.
        this.service.stopSelf();
        return Unit.INSTANCE;
    }
}
