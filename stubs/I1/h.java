// Stand-in for the default API settings value that the app names I1.h (minified).
package I1;

public final class h {
    public static final Object b = new Object();
}
