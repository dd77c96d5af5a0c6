// Stand-in for the coroutine result check that the app's suspend lambdas name A2.b_2 (minified):
// hands on to the Kotlin standard library, which throws the failure that a result carries.
package A2;

public final class b_2 {
    public static void V0(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
