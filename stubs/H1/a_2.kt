// Stand-in for the sign-in library's connection result that the app names H1.a_2 (minified): a
// status code and an optional message, as a plain parcelable value.
package H1

import android.os.Parcel
import android.os.Parcelable

data class a_2(val statusCode: Int, val message: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(statusCode)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<a_2> {
            override fun createFromParcel(source: Parcel) = a_2(source.readInt(), source.readString())
            override fun newArray(size: Int) = arrayOfNulls<a_2>(size)
        }
    }
}
