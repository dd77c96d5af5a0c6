// Stand-in for the sign-in library's parcel reads that the app names S1.c_2 (minified).
package S1;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class c_2 {
    /** Reads an optional typed parcelable: a presence int, then the value from its creator. */
    public static <T extends Parcelable> T a(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    /** Fails when the parcel still holds data that no one read. */
    public static void b(Parcel parcel) {
        int unread = parcel.dataAvail();
        if (unread > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + unread);
        }
    }
}
