// Stand-in for the merged safe-parcel creator that the app names Y1.j_2 (minified): mode 1 reads
// a ResolveResult, 2 a ScopeResult, 3 a SignInResponse, field by field, handing on to
// play-services-basement's SafeParcelReader. Unknown fields are skipped.
package Y1;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import app.signin.ResolveResult;
import app.signin.ScopeResult;
import app.signin.SignInResponse;

@SuppressWarnings("rawtypes")
public final class j_2 implements Parcelable.Creator {
    private final int mode;

    public j_2(int mode) {
        this.mode = mode;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        int statusCode = 0;
        Intent resolution = null;
        ArrayList<String> scopes = null;
        String name = null;
        ConnectionResult connectionResult = null;
        K1.q_2 accountInfo = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // One case per mode and field id: 12 is mode 1's field 2.
            switch (mode * 10 + SafeParcelReader.getFieldId(header)) {
                case 11:
                case 31:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 13:
                    resolution = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                    break;
                case 21:
                    scopes = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 22:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 32:
                    connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
                    break;
                case 33:
                    accountInfo = SafeParcelReader.createParcelable(parcel, header, K1.q_2.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        switch (mode) {
            case 1:
                return new ResolveResult(versionCode, statusCode, resolution);
            case 2:
                return new ScopeResult(name, scopes);
            default:
                return new SignInResponse(versionCode, connectionResult, accountInfo);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (mode) {
            case 1:
                return new ResolveResult[size];
            case 2:
                return new ScopeResult[size];
            default:
                return new SignInResponse[size];
        }
    }
}
