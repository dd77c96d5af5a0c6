// Stand-in for the merged Runnable that the app names P0.e (minified); kind 3, the only one the
// app builds, speaks the queued phrase that it carries.
package P0;

import app.alert.TtsManager;

public final class e implements Runnable {
    private final String text;

    public e(int kind, String text) {
        this.text = text;
    }

    @Override
    public void run() {
        TtsManager.speak(text);
    }
}
