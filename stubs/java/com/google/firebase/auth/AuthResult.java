// Stand-in for Firebase Authentication's AuthResult: the result of a successful account creation;
// the app reads the new user from FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public class AuthResult {
}
