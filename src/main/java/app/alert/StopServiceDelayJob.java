/*
 * A coroutine body that stops its AlertService when run. create binds a copy holding the same
 * service to a new completion, and invoke executes that copy at once and always returns Unit.
 */
package app.alert;

import com.dalnotec.iwolf.AlertService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StopServiceDelayJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AlertService service;

    public StopServiceDelayJob(AlertService service, Continuation completion) {
        super(2, completion);
        this.service = service;
    }

    public final Continuation create(Object value, Continuation completion) {
        return new StopServiceDelayJob(this.service, completion);
    }

    public final Object invoke(Object scope, Object completion) {
        StopServiceDelayJob job = (StopServiceDelayJob) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object result) {
        // If the coroutine resumes with a failure it is rethrown here and stopSelf is skipped.
        ResultKt.throwOnFailure(result);
        // The call without a start id stops the service regardless of any start requests that
        // arrived after the one being handled.
        this.service.stopSelf();

        return Unit.INSTANCE;
    }
}
