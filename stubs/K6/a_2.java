// Stand-in for the field headers of the safe-parcel writer that the app names K6.a_2 (minified);
// the library keeps these members to itself. It writes the field layout that
// play-services-basement's SafeParcelReader reads: a header int holding the field id in its low
// 16 bits and the size in its high 16 bits, or 0xFFFF there and the size in the next int.
package K6;

import android.os.Parcel;

public final class a_2 {
    private static final int LONG_SIZE = 0xFFFF0000;

    /**
     * Begins a field of variable size; returns where its data starts, for SafeParcelWriter's
     * finishObjectHeader to write the size.
     */
    public static int U(Parcel parcel, int id) {
        parcel.writeInt(LONG_SIZE | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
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
}
