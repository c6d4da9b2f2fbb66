// Stand-in for EasyImage's MediaSource (photo picker library, not served) for this build, written from the app's callers.
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    GALLERY, CAMERA_IMAGE
}
