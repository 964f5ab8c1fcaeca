// Stand-in for the camera library's capture pipeline, which no registry serves.
package unnamed;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class CapturePipeline {
    public interface ResultWaiter {
        interface Checker {
            boolean matchesCapture(TotalCaptureResult result);
        }
    }

    /** Auto-exposure settled and, when checkFocus, auto-focus too; a missing state counts as settled. */
    public static boolean checkResult(TotalCaptureResult result, boolean checkFocus) {
        Integer ae = result.get(CaptureResult.CONTROL_AE_STATE);
        boolean aeDone = ae == null || ae == CaptureResult.CONTROL_AE_STATE_CONVERGED
                || ae == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED || ae == CaptureResult.CONTROL_AE_STATE_LOCKED;
        if (!checkFocus) {
            return aeDone;
        }
        Integer af = result.get(CaptureResult.CONTROL_AF_STATE);
        return aeDone && (af == null || af == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                || af == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED);
    }
}
