// Stand-in for Google Play services Drive: names a folder or file by its path on this machine (see Drive).
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {
    private final File file;

    DriveId(File file) {
        this.file = file;
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(file);
    }

    public DriveFile asDriveFile() {
        return new DriveFile(file);
    }

    @Override
    public String toString() {
        return "DriveId:" + file.getPath();
    }
}
