/*
 * A coroutine body whose only work is to call stopSelf on its AlertService. create makes a copy
 * for a new completion, and invoke runs that copy straight away and returns Unit.
 */
package app.alert;

import com.dalnotec.iwolf.AlertService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StopServiceJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AlertService service;

    public StopServiceJob(AlertService service, Continuation completion) {
        super(2, completion);
        this.service = service;
    }

    public final Continuation create(Object value, Continuation completion) {
        return new StopServiceJob(this.service, completion);
    }

    public final Object invoke(Object scope, Object completion) {
        StopServiceJob job = (StopServiceJob) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object result) {
        // A failure passed in as the resume value is rethrown here, leaving the service running.
        ResultKt.throwOnFailure(result);
        // stopSelf without a start id ends the started state whatever the number of earlier start
        // requests.
        this.service.stopSelf();

        return Unit.INSTANCE;
    }
}
