/*
 * Tests run SignInCallbacksStub through real Binder transactions under Robolectric. transact
 * writes the interface token and typed parcelables into a data parcel, calls the binder, and then
 * raises any exception written into the reply. The Callbacks subclass collects whatever reaches
 * onSignInResponse. readBack sends a parcelable through its own writeToParcel and then through a
 * creator, so ScopeResult and ResolveResult are checked without a binder.
 */
package app.signin

import android.content.Intent
import android.os.BadParcelableException
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInCallbacksTest {
    /**
     * Keeps each response in arrival order, so a test can assert that exactly one arrived, or
     * none.
     */
    private class Callbacks : SignInCallbacksStub() {
        val responses = mutableListOf<SignInResponse>()
        override fun onSignInResponse(response: SignInResponse) {
            responses += response
        }
    }

    /** Sends values as the sign-in service does: interface token, then each as a typed parcelable. */
    private fun transact(binder: IBinder, code: Int, vararg values: Parcelable): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        data.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks")
        // writeTypedObject puts a presence int ahead of each value, which is the layout that
        // S1.c_2.a reads back.
        values.forEach { data.writeTypedObject(it, 0) }
        // A true result means a handler took the call; readException then raises any exception
        // written into the reply, so a handled call that failed does not pass silently.
        return binder.transact(code, data, reply, 0).also { if (it) reply.readException() }
    }

    private fun <T> readBack(value: Parcelable, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Rewinds to the start before reading; without it the creator would begin reading at the
        // end of what was just written.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    }

    @Test
    fun signInResponseReachesTheCallback() {
        val callbacks = Callbacks()
        // The account info holds its own connection result with code 4 and a message, so the
        // accountInfo check covers a nested typed parcelable and not only flat ints.
        val response = SignInResponse(1, ConnectionResult(0), K1.q_2(2, ConnectionResult(4, null, "sign-in required")))
        assertTrue(transact(callbacks, 8, response))
        val received = callbacks.responses.single()
        assertEquals(1, received.versionCode)
        assertEquals(response.connectionResult, received.connectionResult)
        assertEquals(response.accountInfo, received.accountInfo)
    }

    @Test
    fun otherCallsReachNoCallback() {
        val callbacks = Callbacks()
        // Code 4 carries a Status and is handled, so transact returns true, yet it must not reach
        // onSignInResponse. Code 42 is unknown, so transact returns false.
        assertTrue(transact(callbacks, 4, Status(16, "canceled")))
        assertFalse(transact(callbacks, 42))
        val response = SignInResponse(1, null, null)
        // Two responses where code 8 expects one leave unread data in the parcel. That is rejected
        // with BadParcelableException, and no callback is made.
        assertThrows(BadParcelableException::class.java) { transact(callbacks, 8, response, response) }
        assertTrue(callbacks.responses.isEmpty())
    }

    @Test
    fun resultsReadBackThroughTheirCreator() {
        // A null scope list must read back as null, not as an empty list.
        val noScopes = readBack(ScopeResult("email", null), ScopeResult.CREATOR)
        assertEquals("email", noScopes.name)
        assertNull(noScopes.scopes)
        assertEquals(arrayListOf("openid", "email"), readBack(ScopeResult(null, arrayListOf("openid", "email")), ScopeResult.CREATOR).scopes)

        // Only the Intent's action is compared, because Intent has no value equality.
        val resolved = readBack(ResolveResult(1, 6, Intent("com.example.RESOLVE")), ResolveResult.CREATOR)
        assertEquals(1, resolved.versionCode)
        assertEquals(6, resolved.statusCode)
        assertEquals("com.example.RESOLVE", resolved.resolution.action)
    }
}
