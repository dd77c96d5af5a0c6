package app.signin;

/**
 * Receives the sign-in service's response, carried by transaction code 8.
 */
public interface SignInCallbacks {
    void onSignInResponse(SignInResponse response);
}
