// Stand-in for the "no options" API value that the app names I1.b_2 (minified).
package I1;

public final class b_2 {
    public static final Object a = new Object();
}
