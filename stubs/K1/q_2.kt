// Stand-in for the sign-in library's account response that the app names K1.q_2 (minified): a
// version code and an optional connection result, as a plain parcelable value.
package K1

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.ConnectionResult

data class q_2(val versionCode: Int, val connectionResult: ConnectionResult?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(versionCode)
        dest.writeTypedObject(connectionResult, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<q_2> {
            override fun createFromParcel(source: Parcel) = q_2(source.readInt(), source.readTypedObject(ConnectionResult.CREATOR))
            override fun newArray(size: Int) = arrayOfNulls<q_2>(size)
        }
    }
}
