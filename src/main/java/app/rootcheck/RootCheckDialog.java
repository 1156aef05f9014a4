/*
 * Shows a dialog that checks whether an su file exists in a fixed list of directories, then
 * reports the result with the device model and Android release. onCreateDialog inflates the
 * layout, hides the results and posts the check task to the shared handler 1500 ms later. When the
 * task runs, it swaps the spinner for the results and fills in the text views. The retry listener
 * re-posts the same task on the same handler, and the cancel listener removes it before
 * dismissing.
 */
package app.rootcheck;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zentazo.imei_toolbox.R;

import java.io.File;

public class RootCheckDialog extends DialogFragment {
    /**
     * Handler() with no argument uses the looper of the thread that creates the fragment, so
     * posted checks run on that thread; both listeners post to or remove from this one handler and
     * task.
     */
    public Handler handler = new Handler();
    public Runnable rootCheckTask = new RootCheckTask();

    public LinearLayout contentLayout;

    public ProgressBar progressBar;

    public TextView rootMessageText;

    public TextView deviceText;

    public TextView androidVersionText;

    public ImageButton retryButton;

    private class RootCheckTask implements Runnable {
        RootCheckTask() {
        }

        public final void run() {
            RootCheckDialog dialog = RootCheckDialog.this;

            // The delayed task can fire after the fragment is detached; skipping the work then
            // avoids getString and requireContext, which need an attached fragment.
            if (dialog.isAdded()) {
                // The spinner is hidden and the results are shown.
                dialog.progressBar.setVisibility(View.GONE);
                dialog.contentLayout.setVisibility(View.VISIBLE);
                boolean rootFound = false;
                // Look for an su binary in the usual locations
                String paths[] = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
                // The loop stops at the first directory holding a file named su; only existence is
                // tested, so rootFound stays false only when no listed path has one.
                for (int i = 0; i < paths.length; i++) {
                    File file = new File(paths[i] + "su");
                    if (file.exists()) {
                        rootFound = true;
                        break;
                    }
                }
                if (rootFound) {
                    dialog.rootMessageText.setText(dialog.getString(R.string.root_installed));
                    dialog.rootMessageText.setTextColor(Color.parseColor("#015e27"));
                } else {
                    dialog.rootMessageText.setText(dialog.getString(R.string.root_not_installed));
                    dialog.rootMessageText.setTextColor(Color.parseColor("#ff0000"));
                }
                String model;
                String release;
                try {
                    model = Build.MODEL;
                    release = Build.VERSION.RELEASE;
                } catch (Exception e) {
                    Log.d("RootCheckDialog", "run: ", e);
                    // Returning here leaves the device and version texts unset, though the root
                    // message above has already been written.
                    return;
                }
                TextView textView = dialog.deviceText;
                Object[] formatArgs = {model};
                // Both texts format a string resource with one argument, this one through
                // Resources.getString with format args and the next through String.format.
                textView.setText(dialog.requireContext().getResources().getString(R.string.device_name, formatArgs));
                dialog.androidVersionText.setText(String.format(dialog.getString(R.string.android_version), release));

            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.root_check_dialog, null);
        this.contentLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_dialog);
        this.rootMessageText = (TextView) view.findViewById(R.id.root_msg);
        this.deviceText = (TextView) view.findViewById(R.id.device);
        this.androidVersionText = (TextView) view.findViewById(R.id.android_version);
        this.retryButton = (ImageButton) view.findViewById(R.id.retry);
        // GONE hides the results without reserving their space, so only the spinner shows until
        // the first check; retry uses INVISIBLE instead.
        this.contentLayout.setVisibility(View.GONE);
        // The check runs 1500 ms later on the handler's thread; if the fragment is not added,
        // nothing is posted and the spinner stays until retry.
        if (isAdded())
            this.handler.postDelayed(this.rootCheckTask, 1500);
        retryButton.setOnClickListener(new RetryClickListener(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setView(view);
        builder.setTitle(getString(R.string.root_checker));
        builder.setNegativeButton(getString(android.R.string.cancel), new CancelClickListener(this));
        return builder.create();
    }
}
