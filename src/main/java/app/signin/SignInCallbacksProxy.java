/*
 * A client-side binder proxy that passes the binder, descriptor and kind straight to its base
 * class.
 */
package app.signin;

import android.os.IBinder;

public final class SignInCallbacksProxy extends S1.a_2 {
    public SignInCallbacksProxy(IBinder binder, String descriptor, int kind) {
        super(binder, descriptor, kind);
    }
}
