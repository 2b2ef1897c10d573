// Stand-in for Google Play services Drive: a file, kept as a regular file (see Drive).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;

    public interface DownloadProgressListener {
    }

    private final File file;

    DriveFile(File file) {
        this.file = file;
    }

    public DriveId getDriveId() {
        return new DriveId(file);
    }

    // Opens the file's contents for reading, whatever the mode; no progress is reported.
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
        Drive.checkConnected(client);
        DriveContents contents = null;
        try {
            contents = new DriveContents(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
        }
        return new PendingResult<>(new DriveApi.DriveContentsResult(new Status(contents != null), contents));
    }
}
