// Stand-in for an outlined no-argument call that the app names io.flutter.plugin.editing.j_2
// (minified); the services call it before they create a channel, and it has nothing to do here.
package io.flutter.plugin.editing;

public final class j_2 {
    public static void h() {
    }
}
