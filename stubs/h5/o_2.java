// Stand-in for the Flutter view that the app names h5.o_2 (minified): a plain View.
package h5;

import android.content.Context;
import android.view.View;

public class o_2 extends View {
    public o_2(Context context) {
        super(context);
    }
}
