/*
 * Handles clicks on a row of the language list. It reads the holder's adapter position at click
 * time and passes it straight to the model's select. That position can be RecyclerView.NO_POSITION
 * (-1) while a layout is pending, and it is passed on unchecked.
 */
package app.ads;

import android.view.View;

import com.zentazo.imei_toolbox.Activities.LangaugeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageClickListener implements View.OnClickListener {
    public final LangaugeActivity.LanguageHolder.LanguageModel model;
    public final LangaugeActivity.LanguageHolder holder;

    public LanguageClickListener(LangaugeActivity.LanguageHolder.LanguageModel model, LangaugeActivity.LanguageHolder holder) {
        this.model = model;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(this.model, "$model");
        Intrinsics.checkNotNullParameter(this.holder, "this$0");

        int newSelection = holder.getAdapterPosition();
        this.model.select(newSelection);
    }
}
