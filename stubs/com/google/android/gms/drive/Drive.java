// Stand-in for Google Play services Drive: keeps its folders (directories) and files (regular files,
// each MIME type in a hidden side file ".<title>.mime") in a folder on this machine: by default
// <context.getFilesDir()>/drive, or the folder named by the Java system property "drive.standin.dir".
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {
    public static final Api API = new Api();
    public static final Scope SCOPE_FILE = new Scope();
    public static final Scope SCOPE_APPFOLDER = new Scope();
    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }

    // Like Play services, Drive calls on a client that is not connected throw.
    static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
    }

    static File root(GoogleApiClient client) {
        checkConnected(client);
        File root = new File(System.getProperty("drive.standin.dir",
                new File(client.getContext().getFilesDir(), "drive").getPath()));
        root.mkdirs();
        return root;
    }
}
