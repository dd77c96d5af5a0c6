// Stand-in for the location API constant that the app names Y1.c_2 (minified); the services read
// it before they build the location client, and nothing reads its value.
package Y1;

public final class c_2 {
    public static final Object a = new Object();
}
