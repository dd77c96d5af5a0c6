// Stand-in for the sign-in library's binder stub base that the app names S1.b_2 (minified): it
// attaches its descriptor and, for a call, checks the interface token and hands the call to d.
package S1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class b_2 extends Binder implements IInterface {
    /** kind tells the library's stub kinds apart; this stand-in has only the one. */
    public b_2(String descriptor, int kind) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes past the call range are the platform's own (such as the descriptor query).
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return d(code, data, reply);
    }

    /** Handles call code; returns false for a code it does not know. */
    public abstract boolean d(int code, Parcel data, Parcel reply);
}
