// Stand-in for Firebase's com.google.firebase.FirebaseApp (not served by a registry): the member
// the app calls; nothing is sent anywhere.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
