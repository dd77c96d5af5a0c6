/*
 * A coroutine body that stops its AlertService when it runs. create copies the service reference
 * into an instance bound to a new completion. invoke runs that copy immediately and returns Unit
 * whatever invokeSuspend gives back.
 */
package app.alert;

import com.dalnotec.iwolf.AlertService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StopServiceAfterPlayJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AlertService service;

    public StopServiceAfterPlayJob(AlertService service, Continuation completion) {
        super(2, completion);
        this.service = service;
    }

    public final Continuation create(Object value, Continuation completion) {
        return new StopServiceAfterPlayJob(this.service, completion);
    }

    public final Object invoke(Object scope, Object completion) {
        StopServiceAfterPlayJob job = (StopServiceAfterPlayJob) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object result) {
        // A failed resumption is rethrown here, so in that case the service is not stopped.
        ResultKt.throwOnFailure(result);
        // stopSelf with no start id ends the started state no matter how many start requests the
        // service received.
        this.service.stopSelf();
        return Unit.INSTANCE;
    }
}
