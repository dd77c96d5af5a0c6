/*
 * A parcelable result holding a list of scope strings and a name, written as SafeParcel fields 1
 * and 2 inside one object header. The list gets its own nested header position from K6.a_2.U,
 * which is closed right after the strings are written. SignInCallbacksStub reads it through
 * CREATOR for transaction code 9.
 */
package app.signin;

import I1.m_2;

import Y1.j_2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public final class ScopeResult extends AbstractSafeParcelable implements m_2 {
    public static final Parcelable.Creator<ScopeResult> CREATOR = new j_2(2);
    public final ArrayList scopes;
    public final String name;

    public ScopeResult(String name, ArrayList scopes) {
        this.scopes = scopes;
        this.name = name;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        ArrayList arrayList = this.scopes;
        // With a null list, field 1 is not written at all, and a reader finds it absent.
        if (arrayList != null) {
            int listHeaderPosition = K6.a_2.U(parcel, 1);
            parcel.writeStringList(arrayList);
            // This closes only the list field, using its own position; the outer header is closed
            // at the end.
            SafeParcelWriter.finishObjectHeader(parcel, listHeaderPosition);
        }
        // With writeNull false, a null name is also omitted.
        SafeParcelWriter.writeString(parcel, 2, this.name, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
