// Stand-in for a rate-the-app dialog library (not served): show() counts its calls and shows from
// the `session`-th on; submitting a rating calls the threshold-cleared or -failed listener.
package ratedialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import androidx.appcompat.app.AppCompatDialog;

public class RatingDialog extends AppCompatDialog {
    public interface RatingListener {
        void onRating(RatingDialog dialog, float rating, boolean thresholdCleared);
    }

    public static class Builder {
        public float threshold = 1;
        public int session = 1;
        public RatingListener thresholdClearedListener, thresholdFailedListener;
        public Builder(Context context) {}
    }

    private final Builder builder;

    public RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        RatingBar bar = new RatingBar(getContext());
        bar.setNumStars(5);
        bar.setStepSize(1);
        Button submit = new Button(getContext());
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(v -> submit(bar.getRating()));
        layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(submit);
        setContentView(layout);
    }

    @Override
    public void show() {
        SharedPreferences prefs = getContext().getSharedPreferences("rating_dialog_stand_in", Context.MODE_PRIVATE);
        int count = prefs.getInt("session_count", 0) + 1;
        prefs.edit().putInt("session_count", count).apply();
        if (count >= builder.session) super.show();
    }

    private void submit(float rating) {
        boolean cleared = rating >= builder.threshold;
        RatingListener listener = cleared ? builder.thresholdClearedListener : builder.thresholdFailedListener;
        if (listener != null) listener.onRating(this, rating, cleared);
        dismiss();
    }
}
