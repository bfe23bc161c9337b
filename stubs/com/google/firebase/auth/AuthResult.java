// Stand-in for Firebase Authentication: the result of a sign-in, which the app reads nothing from.
package com.google.firebase.auth;

public interface AuthResult {
}
