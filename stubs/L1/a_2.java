// Stand-in for the sign-in library's safe-parcelable base that the app names L1.a_2 (minified):
// a Parcelable whose subclasses write themselves as safe parcels.
package L1;

import android.os.Parcelable;

public abstract class a_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
