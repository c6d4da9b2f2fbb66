// Stand-in for EasyImage's MediaFile (photo picker library, not served) for this build, written from the app's callers.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public class MediaFile {
    private final File file;

    public MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
