/*
 * A parcelable result carrying a version code, a status code and an optional resolution Intent,
 * written as SafeParcel fields 1 to 3. writeToParcel opens an object header, writes fields 1 and 2
 * as ints, each after a K6.a_2.W call with its field id and a size of 4, writes field 3 as a
 * Parcelable, then closes the header. SignInCallbacksStub reads it through CREATOR for transaction
 * code 3.
 */
package app.signin;

import I1.m_2;

import Y1.j_2;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ResolveResult extends AbstractSafeParcelable implements m_2 {
    public static final Parcelable.Creator<ResolveResult> CREATOR = new j_2(1);
    public final int versionCode;
    public final int statusCode;
    public final Intent resolution;

    public ResolveResult(int versionCode, int statusCode, Intent resolution) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        K6.a_2.W(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        K6.a_2.W(parcel, 2, 4);
        parcel.writeInt(this.statusCode);
        // The final false means a null resolution is left out of the parcel instead of being
        // written as an explicit null.
        SafeParcelWriter.writeParcelable(parcel, 3, this.resolution, flags, false);
        // finishObjectHeader fills in the total size at headerPosition, so it must come after
        // every field.
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
