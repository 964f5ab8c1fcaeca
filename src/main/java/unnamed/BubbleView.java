/*
 * Draws the floating bubble as a fixed square view holding a centred white label. The background
 * shape, the optional ring and the optional launcher icon are painted once into an offscreen
 * bitmap. dispatchDraw reuses that bitmap until a style or icon change clears it or sizePx differs
 * from the size it was drawn at, then draws the label view on top.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nst.pb.avatar.R;

/**
 * The floating bubble: a square of sizePx with the label centred in it. The shape is drawn into
 * cache, which is rendered again whenever it is null or was drawn for another size.
 */
public class BubbleView extends FrameLayout {
    public final TextView textView;
    public int sizePx;
    /**
     * The size the cache bitmap was rendered at; a mismatch with sizePx forces a new render even
     * when cache is set.
     */
    public int cachedSize;
    public Bitmap cache;
    /** 1 CLASSIC (rounded square), 2 ROUND (circle), 3 NEON (circle ringed in glowColor). */
    public int style = 2;
    public int glowColor = 0xFF00E5FF;
    public Drawable icon;

    public BubbleView(Context context) {
        super(context);
        // 52 dp by default; at density 2.0 this is Math.round(104.0) = 104 px.
        sizePx = dpToPx(52);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public int getSizePx() {
        return sizePx;
    }

    public void setStyle(int style) {
        this.style = style;
        cache = null;
        invalidate();
    }

    /** Shows the label; the BUBBLE_LOGO source (1) also draws the launcher icon behind it. */
    public void setIcon(int source, String label) {
        textView.setText(label);
        icon = source == 1 ? getContext().getDrawable(R.mipmap.ic_launcher) : null;
        cache = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always measures as an exact sizePx square, so the
        // window takes that size.
        int spec = MeasureSpec.makeMeasureSpec(sizePx, MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (cache == null || cachedSize != sizePx) {
            render();
        }
        // The cached shape is drawn before the children so that the label appears over it.
        canvas.drawBitmap(cache, 0, 0, null);
        super.dispatchDraw(canvas);
    }

    private void render() {
        // Bitmap.createBitmap rejects a zero size, so the bitmap is at least 1 px wide even if
        // sizePx is 0 or negative.
        int size = Math.max(1, sizePx);
        cache = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        cachedSize = sizePx;
        Canvas canvas = new Canvas(cache);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xE0263238);
        RectF bounds = new RectF(0, 0, size, size);
        if (style == 1) {
            // The corner radius is a fifth of the side, so 20 px on a 100 px bubble; styles 2 and
            // 3 fill a circle instead.
            canvas.drawRoundRect(bounds, size / 5f, size / 5f, paint);
        } else {
            canvas.drawOval(bounds, paint);
        }
        if (style == 3) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(size / 12f);
            paint.setColor(glowColor);
            // The ring's stroke is size/12 wide and centred on its path, so insetting by half of
            // it, size/24, keeps the whole stroke inside the bitmap.
            bounds.inset(size / 24f, size / 24f);
            canvas.drawOval(bounds, paint);
        }
        if (icon != null) {
            // The icon is inset by a sixth of the side on each edge, using integer division; on a
            // 104 px bubble its bounds run from 17 to 87.
            icon.setBounds(size / 6, size / 6, size - size / 6, size - size / 6);
            icon.draw(canvas);
        }
    }
}
