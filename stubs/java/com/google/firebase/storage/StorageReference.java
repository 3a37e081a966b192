// Stand-in for Firebase Storage's StorageReference: the file of one object in the storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Stores the stream's bytes as this object; the upload runs later, on the main thread. */
    public UploadTask putStream(InputStream stream) {
        return new UploadTask(file, stream);
    }

    /** The stored file's Uri, or a failure for an object that is not there. */
    public Task<Uri> getDownloadUrl() {
        if (!file.isFile()) {
            return Task.forException(new FileNotFoundException("Object does not exist at location: " + file.getName()));
        }
        // A file Uri here; the real service gives an https download URL.
        return Task.forResult(Uri.fromFile(file));
    }
}
