/*
 * Fills the activity's list adapter with the history list that the LiveData delivers, then stops
 * observing and toggles the empty-state view. It reacts to one delivery only: after the first
 * update the activity's observers are gone, so later changes to the data never reach the list
 * through this path.
 */
package app.ads;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.zentazo.imei_toolbox.Activities.IMEIHistoryActivity;

import kotlin.jvm.internal.Intrinsics;
import app.imei.ImeiViewModel;
import app.imei.ui.ReportAdapter;

import java.util.List;

public final class HistoryObserver implements Observer {
    public final IMEIHistoryActivity activity;
    public final ImeiViewModel viewModel;

    public HistoryObserver(IMEIHistoryActivity activity, ImeiViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object o) {
        List t = (List) o;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(viewModel, "$historyViewModel");

        ReportAdapter adapter = activity.resultAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultAdapter");
        }

        Intrinsics.checkNotNullExpressionValue(t, "it");
        adapter.reports = t;
        adapter.notifyDataSetChanged();

        // Detach every observer the activity registered on the history data
        LiveData imeis = viewModel.imeis;
        imeis.removeObservers(activity);

        // An empty list (size 0) shows the empty state, and any list with at least one entry hides
        // it.
        if (t.size() < 1) {
            activity.updateEmptyState(true);
        } else {
            activity.updateEmptyState(false);
        }
    }
}
