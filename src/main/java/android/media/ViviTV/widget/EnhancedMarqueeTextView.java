/*
 * Draws its text itself at a horizontal offset that onDraw advances by the elapsed time, and
 * requests the next frame for as long as the view stays selected. The very first draw places the
 * text just past the right edge. scroll wraps the text back there once it has fully left on the
 * left. A deselected view keeps its text where it stopped.
 */
package android.media.ViviTV.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that runs from right to left at a set speed while the view is selected. When the
 * text has left the view, it enters again from the right.
 */
public class EnhancedMarqueeTextView extends TextView {
    /**
     * The default is 100 pixels per second.
     */
    private int speed = 100;
    private float offset;
    private long lastFrameTime;
    /**
     * The selection as seen at the previous frame; this frame moves the text only if the view was
     * selected then.
     */
    private boolean scrolling;

    public EnhancedMarqueeTextView(Context context) {
        this(context, null);
    }

    public EnhancedMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /** Pixels per second. */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // lastFrameTime is 0 only before the first draw, so the offset starts at the view's width.
        if (lastFrameTime == 0L) {
            offset = getWidth();
        } else if (scrolling) {
            scroll(now - lastFrameTime);
        }
        lastFrameTime = now;
        scrolling = isSelected();
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(getText().toString(), offset, getBaseline(), getPaint());
        if (scrolling) {
            postInvalidateOnAnimation();
        }
    }

    private void scroll(long elapsedMillis) {
        // For example, speed 100 and 16 ms since the last frame move the text 1.6 px to the left.
        offset -= speed * elapsedMillis / 1000f;
        // The text wraps only when its whole measured width is past the left edge.
        if (offset + getPaint().measureText(getText().toString()) < 0f) {
            offset = getWidth();
        }
    }
}
