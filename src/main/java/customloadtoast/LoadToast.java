/*
 * Builds a horizontal box of an indeterminate ProgressBar and a TextView once, in the constructor,
 * and attaches it to the activity's content parent only when show is called. The setters change
 * the box or its children and return this so calls can chain before or after show. success
 * detaches the box again. The Context passed in must be an Activity, or the cast in the
 * constructor throws.
 */
package customloadtoast;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small box with a turning progress and a text, shown over the activity's content.
 */
public class LoadToast {
    private final ViewGroup root;
    private final LinearLayout box;
    private final ProgressBar progress;
    private final TextView text;

    public LoadToast(Context context) {
        // android.R.id.content is the activity's content parent, so the box is laid over the
        // activity's own layout.
        root = ((Activity) context).findViewById(android.R.id.content);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        text = new TextView(context);
        box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(24, 12, 24, 12);
        // The progress is 64 by 64 in pixels, not dp, as is the padding above, so their size on
        // screen depends on the display's density.
        box.addView(progress, 64, 64);
        box.addView(text);
    }

    public LoadToast setText(String message) {
        text.setText(message);
        return this;
    }

    public LoadToast setTranslationY(int pixels) {
        box.setTranslationY(pixels);
        return this;
    }

    public LoadToast setTextColor(int color) {
        text.setTextColor(color);
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        box.setBackgroundColor(color);
        return this;
    }

    public LoadToast setProgressColor(int color) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public LoadToast show() {
        // Top and horizontal centre gravity, so setTranslationY moves the box down from the top
        // edge.
        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return this;
    }

    /* Ends the progress and takes the box away. */
    public void success() {
        root.removeView(box);
    }
}
