// Stand-in for Firebase Storage, a server: each object is kept as a file in a local folder, the
// running application's "firebase_storage" folder.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.content.Context;

import java.io.File;

public class FirebaseStorage {
    private final File folder;

    private FirebaseStorage(File folder) {
        this.folder = folder;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(ActivityThread.currentApplication().getDir("firebase_storage", Context.MODE_PRIVATE));
    }

    public StorageReference getReference() {
        return new StorageReference(folder);
    }
}
