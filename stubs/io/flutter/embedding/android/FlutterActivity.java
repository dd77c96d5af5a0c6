// Stand-in for Flutter's FlutterActivity. Flutter, the engine that draws the screens, is a host
// that is not rebuilt: this plain Activity shows a plain view and, on create, hands its subclass a
// stand-in engine through configureFlutterEngine, as Flutter does.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
        setContentView(new FlutterView(this));
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
