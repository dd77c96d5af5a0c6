/*
 * A coroutine body that logs an exception raised while sending an alert, using the service's log
 * tag. The service and the exception are held as fields. create copies them into a fresh instance
 * bound to a new completion, and invoke runs that copy at once with Unit as its input.
 */
package app.alert;

import android.util.Log;

import com.dalnotec.iwolf.AlertService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SendAlertFailure extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AlertService service;

    public final Exception error;

    public SendAlertFailure(AlertService alertService, Exception exc, Continuation completion) {
        super(2, completion);
        this.service = alertService;
        this.error = exc;
    }

    public final Continuation create(Object value, Continuation completion) {
        return new SendAlertFailure(this.service, this.error, completion);
    }

    public final Object invoke(Object scope, Object completion) {
        return ((SendAlertFailure) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        // If the coroutine was resumed with a failure, that failure is rethrown here and nothing
        // is logged.
        ResultKt.throwOnFailure(result);
        AlertService alertService = this.service;

        // A null exception message is concatenated as the text "null".
        int logResult = Log.e(alertService.logTag, "❌ Excepción al enviar la alerta: " + this.error.getMessage());
        // The returned value is Log.e's int result, boxed.
        return Integer.valueOf(logResult);
    }
}
