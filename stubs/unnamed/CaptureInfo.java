// Stand-in for the camera library's capture metadata, which no registry serves.
package unnamed;

public interface CaptureInfo {
    /** 1 UNKNOWN, 2 NONE, 3 READY, 4 FIRED. */
    int getFlashState();
}
