// Stand-in for the sign-in library's result type that the app names I1.m_2 (minified); the app
// calls none of its members.
package I1;

public interface m_2 {
}
