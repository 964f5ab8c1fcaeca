/*
 * Gathers small static helpers and one object that serves as several callbacks. The static helpers
 * turn numeric codes into names and back (bubble actions, bubble styles, alignments, JSON tokens),
 * write EXIF flash attributes, look up compression methods, and carry out floating-bubble actions
 * on the activity, services and headless mode. Most codes start at 1 and pass through toZeroBased
 * before a switch, so a code of 0 throws. Each instance implements several callback interfaces,
 * and its type field picks the branch in apply and matchesCapture, while createSurface and accept
 * ignore it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.dx.cf.direct.ClassPathOpener;
import com.android.dx.util.AnnotatedOutput;
import com.android.dx.util.Hex;
import com.nst.pb.avatar.R;

import java.util.List;

import javax.microedition.shell.MicroActivity;
import javax.microedition.shell.MicroLoader;
import javax.microedition.util.ContextHolder;

import ru.lorbetia.j2meloader.bubble.BubbleService;
import ru.lorbetia.j2meloader.keepalive.TreoOnlineService;

public final class BubbleHelper
implements CameraPreview.SurfaceCallback,
Mapper,
CapturePipeline.ResultWaiter.Checker,
Converter,
AsyncChain.Transform,
ClassPathOpener.FileNameFilter {
    /**
     * Ids 1 to 12; copyCompressionMethods copies a leading slice of them.
     */
    public static final int[] METHOD_IDS = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /**
     * Picks the branch in apply (5 and 10) and matchesCapture (9); other values take the default
     * branch.
     */
    public final int type;

    public BubbleHelper(int type) {
        this.type = type;
    }

    /**
     * Nothing here holds a capture result, so there is none to give.
     */
    public static CaptureResult getCaptureResult() {
        return null;
    }

    /**
     * State 1 writes nothing. Otherwise the state is shifted down by one: state 2 gives Flash 32,
     * state 3 gives Flash 0, state 4 gives Flash 1, and any other state is logged and skipped. A
     * state of 0 throws from toZeroBased.
     */
    public static void applyFlashExif(CaptureInfo captureInfo, ExifMetadata.Builder builder) {
        int flashState = captureInfo.getFlashState();
        if (flashState == 1) {
            return;
        }
        int flash = BubbleHelper.toZeroBased(flashState);
        if (flash != 1) {
            if (flash != 2) {
                if (flash != 3) {
                    Log.w("ExifData", "Unknown flash state: " + (flashState == 1 ? "UNKNOWN" : (flashState == 2 ? "NONE" : (flashState == 3 ? "READY" : (flashState == 4 ? "FIRED" : "null")))));
                    return;
                }
                flash = 1;
            } else {
                flash = 0;
            }
        } else {
            flash = 32;
        }
        // a fired flash also records the light source
        if ((flash & 1) == 1) {
            builder.putAttribute("LightSource", String.valueOf(4), builder.attributes);
        }
        builder.putAttribute("Flash", String.valueOf(flash), builder.attributes);
    }

    /**
     * Codes 1 to 9 map to names; any other code throws NullPointerException.
     */
    public static String alignmentName(int alignment) {
        return switch (alignment) {
            case 1 -> "NONE";
            case 2 -> "LEFT";
            case 3 -> "TOP";
            case 4 -> "RIGHT";
            case 5 -> "BOTTOM";
            case 6 -> "BASELINE";
            case 7 -> "CENTER";
            case 8 -> "CENTER_X";
            case 9 -> "CENTER_Y";
            default -> throw null;
        };
    }

    /**
     * The builder is changed in place, and its whole content is returned, including any text it
     * held before.
     */
    public static String appendIntAndString(StringBuilder stringBuilder, int value, String string) {
        stringBuilder.append(value);
        stringBuilder.append(string);
        return stringBuilder.toString();
    }

    /**
     * Hex.u4 formats the value as eight hex digits, which are appended after any text already in
     * the builder; the whole builder text then annotates the next amount bytes of output.
     */
    public static void annotateHex(int value, StringBuilder stringBuilder, AnnotatedOutput annotatedOutput, int amount) {
        stringBuilder.append(Hex.u4(value));
        annotatedOutput.annotate(amount, stringBuilder.toString());
    }

    public static Object applyFunction(Transformer function, Object object) {
        return function.apply(object);
    }

    /**
     * Calls addSuppressed by reflection; if the lookup or the call fails, the exception is dropped
     * and nothing is recorded.
     */
    public static void addSuppressed(Throwable throwable, Throwable suppressed) {
        try {
            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(throwable, suppressed);
        } catch (Exception exception) {
        }
    }

    /**
     * Inverse of parseBubbleAction: codes 1 to 6 map to names, any other code throws
     * NullPointerException.
     */
    public static String bubbleActionName(int action) {
        return switch (action) {
            case 1 -> "OPEN_GAME";
            case 2 -> "CYCLE_MODE";
            case 3 -> "STOP_TREO";
            case 4 -> "HIDE";
            case 5 -> "TOGGLE_HEADLESS";
            case 6 -> "NONE";
            default -> throw null;
        };
    }

    public static String concat2(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }

    /**
     * Returns the builder rather than a string, so callers can keep appending.
     */
    public static StringBuilder concat3(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static String concatWith(String prefix, Element element, String suffix) {
        return new StringBuilder(prefix).append(element).append(suffix).toString();
    }

    /**
     * Reverse lookup over ids 1 to 3, which map to codes 0, 8 and 99. For example, code 8 matches
     * id 2 and returns 2. An unmatched code raises CompressionException, which is rethrown
     * unchecked through sneakyThrow.
     */
    public static int findCompressionMethod(int code) {
        try {
            for (int method : BubbleHelper.copyCompressionMethods(3)) {
                int methodCode = switch (method) {
                    case 1 -> 0;
                    case 2 -> 8;
                    case 3 -> 99;
                    default -> throw null;
                };
                if (methodCode != code) continue;
                return method;
            }
            throw new CompressionException("Unknown compression method", 0);
        } catch (Throwable thrown) {
            throw BubbleHelper.sneakyThrow(thrown);
        }
    }

    /**
     * Sizes 1 to 3 give 16, 24 or 32; any other size throws NullPointerException.
     */
    public static int getBitsHigh(int size) {
        return switch (size) {
            case 1 -> 16;
            case 2 -> 24;
            case 3 -> 32;
            default -> throw null;
        };
    }

    /**
     * Sizes 1 to 3 give 8, 12 or 16, half of getBitsHigh for the same size; any other size throws
     * NullPointerException.
     */
    public static int getBitsLow(int size) {
        return switch (size) {
            case 1 -> 8;
            case 2 -> 12;
            case 3 -> 16;
            default -> throw null;
        };
    }

    public static final void handleBubbleAction(Context context, int action) {
        // Uses the application context so that toasts and service starts do not depend on the
        // caller's lifetime.
        context = context.getApplicationContext();
        // Action codes follow parseBubbleAction: OPEN_GAME 1 becomes case 0 and TOGGLE_HEADLESS 5
        // becomes case 4. NONE (6) becomes 5 and hits the default, doing nothing.
        switch (BubbleHelper.toZeroBased(action)) {
            default: {
                return;
            }
            case 0: {
                MicroActivity activity = ContextHolder.getActivity();
                // When the game activity is on screen, OPEN_GAME sends its task to the background
                // instead of launching anything.
                if (activity != null && activity.isVisible()) {
                    try {
                        activity.moveTaskToBack(true);
                        return;
                    }
                    catch (Exception exception) {
                        return;
                    }
                }
                // A null intent means there is no last game to launch, so the user is told and
                // nothing starts.
                Intent intent = LastGameLauncher.createIntent(context);
                if (intent == null) {
                    Toast.makeText(context, R.string.bubble_no_last_game, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    context.startActivity(intent);
                    return;
                }
                catch (Exception exception) {
                    Toast.makeText(context, R.string.bubble_open_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            case 1: {
                // Cycling is refused while the manager reports itself disabled.
                if (!TreoManager.getInstance().isEnabled()) {
                    Toast.makeText(context, R.string.bubble_treo_off, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, TreoOnlineService.class).setAction(TreoOnlineService.ACTION_CYCLE_MODE);
                try {
                    // From Android O onward, background apps must start the service as a
                    // foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, intent);
                        return;
                    }
                    context.startService(intent);
                    return;
                }
                catch (Exception exception) {
                    return;
                }
            }
            case 2: {
                TreoManager treoManager = TreoManager.getInstance();
                // Clears the enabled flag before stopping, so it is off before the service stops.
                TreoManager.setEnabled(context, false);
                treoManager.stop(context);
                Toast.makeText(context, R.string.treo_stopped, Toast.LENGTH_SHORT).show();
                return;
            }
            case 3: {
                Intent intent = new Intent(context, BubbleService.class).setAction(BubbleService.ACTION_HIDE);
                try {
                    context.startService(intent);
                    return;
                }
                catch (Exception exception) {
                    return;
                }
            }
            // Case 4 falls out of the switch to the headless toggle below; every other case
            // returns first.
            case 4: 
        }
        // XOR with true flips the shared flag.
        HeadlessMode.enabled ^= true;
        int message = HeadlessMode.enabled ? R.string.bubble_toast_headless_on : R.string.bubble_toast_headless_off;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A zero value throws NullPointerException; otherwise it is plain equality.
     */
    public static boolean matchesCode(int value, int other) {
        if (value == 0) {
            throw null;
        }
        return value == other;
    }

    /**
     * Count must be 0 to 12; a larger count makes arraycopy throw.
     */
    public static int[] copyCompressionMethods(int count) {
        int[] methods = new int[count];
        System.arraycopy(METHOD_IDS, 0, methods, 0, count);
        return methods;
    }

    /**
     * Unknown tokens give the string "null" instead of throwing.
     */
    public static String jsonTokenName(int token) {
        return switch (token) {
            default -> "null";
            case 1 -> "BEGIN_ARRAY";
            case 2 -> "END_ARRAY";
            case 3 -> "BEGIN_OBJECT";
            case 4 -> "END_OBJECT";
            case 5 -> "NAME";
            case 6 -> "STRING";
            case 7 -> "NUMBER";
            case 8 -> "BOOLEAN";
            case 9 -> "NULL";
            case 10 -> "END_DOCUMENT";
        };
    }

    /**
     * Returns 1 to 6 in the order bubbleActionName uses; a null name or an unknown name throws.
     */
    public static int parseBubbleAction(String string) {
        if (string == null) {
            throw new NullPointerException("Name is null");
        }
        if (string.equals("OPEN_GAME")) {
            return 1;
        }
        if (string.equals("CYCLE_MODE")) {
            return 2;
        }
        if (string.equals("STOP_TREO")) {
            return 3;
        }
        if (string.equals("HIDE")) {
            return 4;
        }
        if (string.equals("TOGGLE_HEADLESS")) {
            return 5;
        }
        if (string.equals("NONE")) {
            return 6;
        }
        throw new IllegalArgumentException("No enum constant ru.lorbetia.j2meloader.bubble.BubbleAction.".concat(string));
    }

    /**
     * Returns 1 to 3; a null name or an unknown name throws.
     */
    public static int parseBubbleStyle(String string) {
        if (string == null) {
            throw new NullPointerException("Name is null");
        }
        if (string.equals("CLASSIC")) {
            return 1;
        }
        if (string.equals("ROUND")) {
            return 2;
        }
        if (string.equals("NEON")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant ru.lorbetia.j2meloader.bubble.BubbleStyle.".concat(string));
    }

    /**
     * Maps codes starting at 1 to indexes starting at 0, e.g. 4 becomes 3; a 0 throws
     * NullPointerException.
     */
    public static int toZeroBased(int value) {
        if (value != 0) {
            return value - 1;
        }
        throw null;
    }

    @Override
    public boolean accept(String string) {
        // Accepts every file name except module-info.class.
        return !"module-info.class".equals(string);
    }

    @Override
    public Object apply(Object object) {
        // Type 5 lower-cases a String and type 10 falls through to check a List for Boolean.TRUE.
        // Every other type converts a Bitmap through MicroLoader.fromBitmap, so the argument's
        // runtime type must match the branch or the cast fails.
        switch (this.type) {
            default: {
                return MicroLoader.fromBitmap((Bitmap)object);
            }
            case 5: {
                return ((String)object).toLowerCase();
            }
            case 10: 
        }
        return ((List)object).contains(Boolean.TRUE);
    }

    @Override
    public void createSurface(PendingSurface pendingSurface) {
        // The texture is sized to the requested surface, then detached from the GL context, so no
        // GL texture is bound to it here.
        SurfaceTexture texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(pendingSurface.size.getWidth(), pendingSurface.size.getHeight());
        texture.detachFromGLContext();
        Surface surface = new Surface(texture);
        // The surface and its texture go with the cleanup, so the consumer can release both once
        // it is done.
        pendingSurface.provide(surface, ExecutorHelper.getExecutor(), new SurfaceCleanup(surface, 0, texture));
    }

    @Override
    public boolean matchesCapture(TotalCaptureResult result) {
        return switch (this.type) {
            // Type 9 checks the result with false and every other type with true.
            default -> CapturePipeline.checkResult(result, true);
            case 9 -> CapturePipeline.checkResult(result, false);
        };
    }

    // rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked, so any throwable passes through. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) and satisfy the
        // compiler.
        throw (T) thrown;
    }
}
