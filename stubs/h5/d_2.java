// Stand-in for the Flutter activity that the app names h5.d_2 (minified). Flutter, the engine that
// draws the screens, is a host that is not rebuilt: this plain Activity shows a plain view and, on
// create, hands its subclass a stand-in engine through configureFlutterEngine, as Flutter does.
package h5;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class d_2 extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
        setContentView(new o_2(this));
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
