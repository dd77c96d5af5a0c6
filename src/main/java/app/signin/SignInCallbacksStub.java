package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

/**
 * Server side of the sign-in callbacks binder interface: d takes a transaction code and its data
 * parcel and unmarshals the arguments that belong to that code. Codes 3, 4, 6, 7, 8 and 9 are
 * accepted, and only code 8 reaches subclasses, through onSignInResponse. Accepted calls write an
 * empty no-exception reply and return true, while any other code returns false with nothing
 * written to the reply.
 */
public abstract class SignInCallbacksStub extends S1.b_2 implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks", 0);
    }

    @Override
    public final boolean d(int code, Parcel parcel, Parcel reply) {
        switch (code) {
            case 3:
                // Code 3 carries two values in order, a ConnectionResult and then a ResolveResult;
                // the read order must match the order the caller wrote them in.
                ConnectionResult result = S1.c_2.a(parcel, ConnectionResult.CREATOR);
                ResolveResult resolveResult = S1.c_2.a(parcel, ResolveResult.CREATOR);
                S1.c_2.b(parcel);
                break;
            case 4:
                Status status = S1.c_2.a(parcel, Status.CREATOR);
                S1.c_2.b(parcel);
                break;
            case 6:
                Status status2 = S1.c_2.a(parcel, Status.CREATOR);
                S1.c_2.b(parcel);
                break;
            case 7:
                Status status3 = S1.c_2.a(parcel, Status.CREATOR);
                // Code 7 carries a Status followed by the signed-in account.
                GoogleSignInAccount googleSignInAccount = S1.c_2.a(parcel, GoogleSignInAccount.CREATOR);
                S1.c_2.b(parcel);
                break;
            case 8:
                SignInResponse signInResponse = S1.c_2.a(parcel, SignInResponse.CREATOR);
                S1.c_2.b(parcel);
                // The response is handed on only after its parcel has been read.
                onSignInResponse(signInResponse);
                break;
            case 9:
                ScopeResult scopeResult = S1.c_2.a(parcel, ScopeResult.CREATOR);
                S1.c_2.b(parcel);
                break;
            default:
                return false;
        }
        // writeNoException marks the reply as successful for the caller reading it.
        reply.writeNoException();
        return true;
    }
}
