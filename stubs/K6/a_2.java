// Stand-in for the safe-parcel writer that the app names K6.a_2 (minified). It writes the field
// layout that play-services-basement's SafeParcelReader reads: a header int holding the field id in
// its low 16 bits and the size in its high 16 bits, or 0xFFFF there and the size in the next int.
// It hands on to basement's SafeParcelWriter where that does the work.
package K6;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class a_2 {
    private static final int LONG_SIZE = 0xFFFF0000;

    /** Begins a field of variable size; returns where its data starts, for {@link #V}. */
    public static int U(Parcel parcel, int id) {
        parcel.writeInt(LONG_SIZE | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Ends the field that began at start by writing its size. */
    public static void V(Parcel parcel, int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /** Writes the header of a field of fixed size. */
    public static void W(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(LONG_SIZE | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(size << 16 | id);
        }
    }

    public static void P(Parcel parcel, int id, Parcelable value, int flags) {
        SafeParcelWriter.writeParcelable(parcel, id, value, flags, false);
    }

    public static void Q(Parcel parcel, int id, String value) {
        SafeParcelWriter.writeString(parcel, id, value, false);
    }
}
