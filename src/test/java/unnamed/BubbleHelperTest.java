/*
 * Tests BubbleHelper's static lookups and string helpers, and then its instance methods. Those
 * methods act on the int passed to the constructor, which picks the case. The lookups are checked
 * for name-to-code and code-to-name results and for their failures on bad input. The
 * camera-related methods run against stubs: PendingSurface, SurfaceCleanup, ExifMetadata and
 * CapturePipeline.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Size;

import com.android.dx.util.ByteArrayAnnotatedOutput;
import com.nst.pb.avatar.GameRuntimeRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.TreeMap;

@RunWith(GameRuntimeRunner.class)
public class BubbleHelperTest {
    @Test
    public void lookupsMapNamesAndCodes() throws Exception {
        // Name and code lookups work both ways. parseBubbleAction is case-sensitive, so "hide"
        // throws. An unknown JSON token code gives the string "null", not a null reference.
        assertEquals(4, BubbleHelper.parseBubbleAction("HIDE"));
        assertEquals("HIDE", BubbleHelper.bubbleActionName(4));
        assertEquals(3, BubbleHelper.parseBubbleStyle("NEON"));
        assertEquals("CENTER_X", BubbleHelper.alignmentName(8));
        assertEquals("END_DOCUMENT", BubbleHelper.jsonTokenName(10));
        assertEquals("null", BubbleHelper.jsonTokenName(42));
        assertEquals(24, BubbleHelper.getBitsHigh(2));
        assertEquals(12, BubbleHelper.getBitsLow(2));
        // toZeroBased(3) gives 2, while 0 has no entry and throws NullPointerException.
        assertEquals(2, BubbleHelper.toZeroBased(3));
        assertTrue(BubbleHelper.matchesCode(5, 5));
        // Compression code 8 maps to 2; code 5 has no match and throws CompressionException.
        assertEquals(2, BubbleHelper.findCompressionMethod(8));
        assertEquals("[1, 2, 3]", Arrays.toString(BubbleHelper.copyCompressionMethods(3)));
        assertThrows(IllegalArgumentException.class, () -> BubbleHelper.parseBubbleAction("hide"));
        assertEquals("Name is null", assertThrows(NullPointerException.class, () -> BubbleHelper.parseBubbleStyle(null)).getMessage());
        assertThrows(NullPointerException.class, () -> BubbleHelper.toZeroBased(0));
        assertThrows(CompressionException.class, () -> BubbleHelper.findCompressionMethod(5));
    }

    @Test
    public void stringHelpers() throws Exception {
        // The int and then the string are appended to the builder: "ab" + 1 + "c".
        assertEquals("ab1c", BubbleHelper.appendIntAndString(new StringBuilder("ab"), 1, "c"));
        assertEquals("ab", BubbleHelper.concat2("a", "b"));
        assertEquals("abc", BubbleHelper.concat3("a", "b", "c").toString());
        assertEquals("[x]", BubbleHelper.concatWith("[", new Element() {
            @Override
            public String toString() {
                return "x";
            }
        }, "]"));
        // The function is applied to the argument: 3 * 2 = 6.
        assertEquals(6, BubbleHelper.applyFunction(o -> (Integer) o * 2, 3));
        Throwable main = new Throwable();
        BubbleHelper.addSuppressed(main, new Throwable("later"));
        assertEquals("later", main.getSuppressed()[0].getMessage());

        ByteArrayAnnotatedOutput out = new ByteArrayAnnotatedOutput();
        out.enableAnnotations(80, true);
        // The value is written as 8 hex digits after the prefix, so 0xBEEF becomes 0000beef. The
        // annotation covers the next 4 bytes, so writeInt supplies those bytes before the
        // annotations are written out.
        BubbleHelper.annotateHex(0xBEEF, new StringBuilder("value: "), out, 4);
        out.writeInt(0);
        StringWriter annotations = new StringWriter();
        out.writeAnnotationsTo(annotations);
        assertTrue(annotations.toString().contains("value: 0000beef"));
    }

    @Test
    public void flashExifFollowsFlashState() {
        // Flash states as in CaptureInfo: FIRED (4) gives Flash=1 and LightSource=4, NONE (2)
        // gives Flash=32, READY (3) gives Flash=0, and UNKNOWN (1) and 5 add nothing.
        int[] states = {4, 2, 3, 1, 5};
        String[] expected = {"{Flash=1, LightSource=4}", "{Flash=32}", "{Flash=0}", "{}", "{}"};
        for (int i = 0; i < states.length; i++) {
            int state = states[i];
            ExifMetadata.Builder builder = new ExifMetadata.Builder();
            BubbleHelper.applyFlashExif(() -> state, builder);
            // A TreeMap sorts the tags, so the text does not depend on HashMap order.
            assertEquals(expected[i], new TreeMap<>(builder.attributes).toString());
        }
    }

    @Test
    public void createSurfaceProvidesSurfaceOfRequestedSize() {
        // Type 0 supplies a valid surface, a SurfaceCleanup and an executor. The executor runs the
        // task on the calling thread, so ran is set before the assert.
        PendingSurface request = new PendingSurface(new Size(64, 48));
        new BubbleHelper(0).createSurface(request);
        assertTrue(request.surface.isValid());
        assertTrue(request.cleanup instanceof SurfaceCleanup);
        boolean[] ran = {false};
        request.executor.execute(() -> ran[0] = true);
        assertTrue(ran[0]);
        request.cleanup.run();
        assertFalse(request.surface.isValid());
    }

    @Test
    public void matchesCaptureChecksFocusExceptForType9() {
        // Exposure has converged but focus is still scanning. Type 1 checks focus and rejects the
        // result; type 9 skips the focus check and accepts it.
        TotalCaptureResult exposedNotFocused = TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_CONVERGED)
                .set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN).build();
        assertFalse(new BubbleHelper(1).matchesCapture(exposedNotFocused));
        assertTrue(new BubbleHelper(9).matchesCapture(exposedNotFocused));
        TotalCaptureResult searching = TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_SEARCHING).build();
        // Exposure still searching fails even for type 9. A result with no states at all counts as
        // settled, so type 1 accepts the empty one.
        assertFalse(new BubbleHelper(9).matchesCapture(searching));
        assertTrue(new BubbleHelper(1).matchesCapture(TotalCaptureResultBuilder.newBuilder().build()));
        assertNull(BubbleHelper.getCaptureResult());
    }

    @Test
    public void applyAndAcceptByType() {
        // Type 5 lower-cases the string. Type 10 gives true for [false, true] and false for
        // [false].
        assertEquals("abc", new BubbleHelper(5).apply("AbC"));
        assertEquals(true, new BubbleHelper(10).apply(Arrays.asList(false, true)));
        assertEquals(false, new BubbleHelper(10).apply(Arrays.asList(false)));
        Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.RGB_565);
        // Type 0 returns a new mutable ARGB_8888 copy and leaves the RGB_565 source untouched.
        Bitmap image = (Bitmap) new BubbleHelper(0).apply(source);
        assertNotSame(source, image);
        assertEquals(Bitmap.Config.ARGB_8888, image.getConfig());
        assertTrue(image.isMutable());
        // accept turns down module-info.class but takes an ordinary class path.
        assertFalse(new BubbleHelper(0).accept("module-info.class"));
        assertTrue(new BubbleHelper(0).accept("com/example/Game.class"));
    }
}
