// Stand-in for Google Play services Drive: a folder's or file's title, MIME type and date (see Drive).
package com.google.android.gms.drive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

public class Metadata {
    private final File file;

    Metadata(File file) {
        this.file = file;
    }

    static File mimeFile(File file) {
        return new File(file.getParentFile(), "." + file.getName() + ".mime");
    }

    File getFile() {
        return file;
    }

    boolean isFolder() {
        return file.isDirectory();
    }

    public DriveId getDriveId() {
        return new DriveId(file);
    }

    public String getTitle() {
        return file.getName();
    }

    public String getMimeType() {
        if (isFolder()) {
            return DriveFolder.MIME_TYPE;
        }
        try {
            return new String(Files.readAllBytes(mimeFile(file).toPath()), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    // The file's last-modified time: files are written once, when created.
    public Date getCreatedDate() {
        return new Date(file.lastModified());
    }
}
