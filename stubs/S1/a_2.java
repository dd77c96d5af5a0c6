// Stand-in for the sign-in library's binder proxy base that the app names S1.a_2 (minified): it
// holds the remote binder, its descriptor and its kind.
package S1;

import android.os.IBinder;
import android.os.IInterface;

public class a_2 implements IInterface {
    private final IBinder binder;
    protected final String descriptor;
    protected final int kind;

    public a_2(IBinder binder, String descriptor, int kind) {
        this.binder = binder;
        this.descriptor = descriptor;
        this.kind = kind;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
