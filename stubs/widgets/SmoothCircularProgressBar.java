// Stand-in for a smooth circular progress bar widget (not served): an indeterminate ProgressBar
// whose animated drawable is public as `animator`.
package widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SmoothCircularProgressBar extends ProgressBar {
    public final Drawable animator;

    public SmoothCircularProgressBar(Context context) {
        this(context, null);
    }

    public SmoothCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        animator = getIndeterminateDrawable();
    }
}
