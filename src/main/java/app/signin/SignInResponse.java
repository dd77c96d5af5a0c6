package app.signin;

import K1.q_2;

import Y1.j_2;

import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResponse extends L1.a_2 {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new j_2(3);
    public final int versionCode;
    public final H1.a_2 connectionResult;
    public final q_2 accountInfo;

    public SignInResponse(int versionCode, H1.a_2 connectionResult, q_2 accountInfo) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.accountInfo = accountInfo;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = K6.a_2.U(parcel, 20293);
        // versionCode, connectionResult and accountInfo go out as entries 1, 2 and 3, in this
        // order.
        K6.a_2.W(parcel, 1, 4);
        parcel.writeInt(versionCode);
        // The caller's flags are passed down to both nested values.
        K6.a_2.P(parcel, 2, connectionResult, flags);
        K6.a_2.P(parcel, 3, accountInfo, flags);
        K6.a_2.V(parcel, headerPosition);
    }
}
