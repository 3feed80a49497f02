// Stand-in for the material menu icon library: a plain burger or arrow icon in one colour,
// drawn without animation.
package mivavo.lib.materialdesign.menu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a middle bar and then, for BURGER, bars at 30% from the top and bottom, or, for ARROW, two
 * strokes from the left end forming an arrowhead. The drawing is inset 20% at each side, and the
 * intrinsic size is 24 dp.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum Stroke {
        EXTRA_THIN(1), THIN(2), REGULAR(3);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    public enum IconState {
        BURGER, ARROW
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(int color, Stroke stroke, float density) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke.dp * density);
        size = (int) (24 * density);
    }

    public IconState getIconState() {
        return iconState;
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float left = b.left + b.width() * 0.2f, right = b.right - b.width() * 0.2f;
        float top = b.top + b.height() * 0.3f, middle = b.exactCenterY(), bottom = b.bottom - b.height() * 0.3f;
        canvas.drawLine(left, middle, right, middle, paint);
        if (iconState == IconState.BURGER) {
            canvas.drawLine(left, top, right, top, paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
        } else {
            float head = (right - left) / 2;
            canvas.drawLine(left, middle, left + head, middle - head, paint);
            canvas.drawLine(left, middle, left + head, middle + head, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
