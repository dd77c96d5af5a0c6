/*
 * A coroutine body that logs the outcome of an alert request from an HTTP status code its caller
 * has already obtained. Its fields hold the code, the service whose logTag is used, and the alert
 * type and coordinates that the success message echoes. create copies every field into an instance
 * bound to a new completion, and invoke runs that copy immediately with Unit.
 */
package app.alert;

import android.util.Log;

import com.dalnotec.iwolf.AlertService;

import java.net.HttpURLConnection;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SendAlertRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final int responseCode;

    public final AlertService service;

    public final int alertType;

    /**
     * The coordinates are kept as strings and logged exactly as given, with no parsing or
     * formatting.
     */
    public final String latitude;

    public final String longitude;

    public SendAlertRequest(int responseCode, AlertService alertService, int alertType, String latitude, String longitude, Continuation completion) {
        super(2, completion);
        this.responseCode = responseCode;
        this.service = alertService;
        this.alertType = alertType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final Continuation create(Object value, Continuation completion) {
        return new SendAlertRequest(this.responseCode, this.service, this.alertType, this.latitude, this.longitude, completion);
    }

    public final Object invoke(Object scope, Object completion) {
        return ((SendAlertRequest) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        // A failed resumption is rethrown here before any log line is written.
        ResultKt.throwOnFailure(result);
        AlertService alertService = this.service;

        int code = this.responseCode;
        int logResult;
        // Only 200 counts as success; any other code, including 201 or 204, goes to the error
        // branch, so a 500 logs the error message ending in 500.
        if (code == HttpURLConnection.HTTP_OK) {
            logResult = Log.d(alertService.logTag, "✅ Alerta enviada con éxito al endpoint de AWS. Tipo: " + this.alertType + ", Lat: " + this.latitude + ", Lon: " + this.longitude);
        } else {
            logResult = Log.e(alertService.logTag, "❌ Error al enviar la alerta. Código de respuesta: " + code);
        }
        // The result is the chosen Log call's int return value, boxed.
        return Integer.valueOf(logResult);
    }
}
