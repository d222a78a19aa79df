/*
 * Draws the image clipped to a circle centred in the padded content area, with a diameter equal to
 * the shorter content side. A missing drawable, an unmeasured view or an empty content area draws
 * nothing. One path field is reused and reset on every draw.
 */
package cn.com.fenlatro.sjjx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 円形画像: draws its drawable clipped to the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        float w = getWidth() - left - getPaddingRight();
        float h = getHeight() - top - getPaddingBottom();
        // Padding can exceed the size: a width of 40 with paddings of 25 and 20 gives w = -5, so
        // nothing is drawn.
        if (w <= 0 || h <= 0) {
            return;
        }
        mClipPath.reset();
        // Example: 100 by 60 with padding 10 on each side gives content 80 by 40, centre (50, 30)
        // and radius 20.
        mClipPath.addCircle(left + w / 2, top + h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        // Restoring to the saved count after drawing keeps the circular clip off anything drawn
        // later on this canvas.
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
