// Stand-in for Google Play services Drive: queries, the root folder and new contents (see Drive for where files live).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DriveApi {

    DriveApi() {
    }

    // Searches every folder and file under the root.
    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        List<Metadata> found = new ArrayList<>();
        find(Drive.root(client), query, found);
        return new PendingResult<>(new MetadataBufferResult(new Status(true), new MetadataBuffer(found)));
    }

    private void find(File dir, Query query, List<Metadata> found) {
        // Items whose titles start with a dot are never found, because children hides them; Drive
        // would match such titles too.
        for (Metadata metadata : DriveFolder.children(dir)) {
            if (query.getFilter().test(metadata)) {
                found.add(metadata);
            }
            if (metadata.isFolder()) {
                find(metadata.getFile(), query, found);
            }
        }
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(Drive.root(client));
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        Drive.checkConnected(client);
        return new PendingResult<>(new DriveContentsResult(new Status(true), new DriveContents(new byte[0])));
    }

    public static class MetadataBufferResult extends Result {
        private final MetadataBuffer buffer;

        MetadataBufferResult(Status status, MetadataBuffer buffer) {
            super(status);
            this.buffer = buffer;
        }

        public MetadataBuffer getMetadataBuffer() {
            return buffer;
        }
    }

    public static class DriveContentsResult extends Result {
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            super(status);
            this.contents = contents;
        }

        public DriveContents getDriveContents() {
            return contents;
        }
    }
}
