/*
 * A parcelable reply carrying a version code, a ConnectionResult and an account info object of
 * type q_2, laid out as SafeParcel fields 1 to 3. writeToParcel writes the int and then the two
 * parcelables inside one object header whose size is filled in at the end. SignInCallbacksStub
 * reads it through CREATOR for transaction code 8 and passes it to onSignInResponse.
 */
package app.signin;

import K1.q_2;

import Y1.j_2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new j_2(3);
    public final int versionCode;
    public final ConnectionResult connectionResult;
    public final q_2 accountInfo;

    public SignInResponse(int versionCode, ConnectionResult connectionResult, q_2 accountInfo) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.accountInfo = accountInfo;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        K6.a_2.W(parcel, 1, 4);
        parcel.writeInt(versionCode);
        // With writeNull false, a null connectionResult or accountInfo is left out of the parcel
        // entirely.
        SafeParcelWriter.writeParcelable(parcel, 2, connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, accountInfo, flags, false);
        // The header is closed last so that the recorded size covers all three fields.
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
