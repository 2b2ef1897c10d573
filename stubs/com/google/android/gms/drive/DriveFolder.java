// Stand-in for Google Play services Drive: a folder, kept as a directory (see Drive).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DriveFolder {
    public static final String MIME_TYPE = "application/vnd.google-apps.folder";

    private final File dir;

    DriveFolder(File dir) {
        this.dir = dir;
    }

    public DriveId getDriveId() {
        return new DriveId(dir);
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        Drive.checkConnected(client);
        File folder = new File(dir, changeSet.getTitle());
        // A second folder with the same title reuses the first one, where Drive creates another
        // folder with that title.
        boolean ok = folder.isDirectory() || folder.mkdirs();
        return new PendingResult<>(new DriveFolderResult(new Status(ok), ok ? new DriveFolder(folder) : null));
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        Drive.checkConnected(client);
        File file = new File(dir, changeSet.getTitle());
        boolean ok = true;
        try {
            // A file with a title already used in this folder overwrites the earlier one, where
            // Drive keeps both files.
            Files.write(file.toPath(), contents.getWrittenBytes());
            String mimeType = changeSet.getMimeType() == null ? "" : changeSet.getMimeType();
            Files.write(Metadata.mimeFile(file).toPath(), mimeType.getBytes("UTF-8"));
        } catch (IOException e) {
            ok = false;
        }
        return new PendingResult<>(new DriveFileResult(new Status(ok), ok ? new DriveFile(file) : null));
    }

    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        Drive.checkConnected(client);
        return new PendingResult<>(new DriveApi.MetadataBufferResult(new Status(dir.isDirectory()),
                new MetadataBuffer(children(dir))));
    }

    static List<Metadata> children(File dir) {
        List<Metadata> children = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Names starting with a dot are skipped so that the side files holding MIME types
                // stay hidden, so items given such titles are never listed; Drive lists them.
                if (!file.getName().startsWith(".")) {
                    children.add(new Metadata(file));
                }
            }
        }
        return children;
    }

    public static class DriveFolderResult extends Result {
        private final DriveFolder folder;

        DriveFolderResult(Status status, DriveFolder folder) {
            super(status);
            this.folder = folder;
        }

        public DriveFolder getDriveFolder() {
            return folder;
        }
    }

    public static class DriveFileResult extends Result {
        private final DriveFile file;

        DriveFileResult(Status status, DriveFile file) {
            super(status);
            this.file = file;
        }

        public DriveFile getDriveFile() {
            return file;
        }
    }
}
