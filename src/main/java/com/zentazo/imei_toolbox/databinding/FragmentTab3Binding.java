/*
 * Keeps the views of layout fragment_tab3, each found once by id under the root LinearLayout.
 * inflate always inflates detached and adds the root to the parent itself when asked, so the
 * inflated root is what gets stored. Callers use getRoot as the fragment's view and the public
 * fields for its controls.
 */
package com.zentazo.imei_toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zentazo.imei_toolbox.R;

/**
 * View binding of layout fragment_tab3, written by hand.
 */
public final class FragmentTab3Binding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button analyzeBtnTab3;
    public final Button clearBtnTab3;
    public final TextInputEditText editTextTab3;
    public final ImageButton pasteBtnTab3;
    public final RecyclerView recyclerViewTab3;
    public final TextInputLayout textInputLayoutTab3;

    /**
     * An id missing from the layout leaves its field null instead of failing here.
     */
    private FragmentTab3Binding(LinearLayout rootView) {
        this.rootView = rootView;
        this.analyzeBtnTab3 = rootView.findViewById(R.id.analyzeBtnTab3);
        this.clearBtnTab3 = rootView.findViewById(R.id.clearBtnTab3);
        this.editTextTab3 = rootView.findViewById(R.id.editTextTab3);
        this.pasteBtnTab3 = rootView.findViewById(R.id.pasteBtnTab3);
        this.recyclerViewTab3 = rootView.findViewById(R.id.recyclerViewTab3);
        this.textInputLayoutTab3 = rootView.findViewById(R.id.textInputLayoutTab3);
    }

    public static FragmentTab3Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root; attaching here would return
        // the parent instead, and the cast below would fail.
        View root = inflater.inflate(R.layout.fragment_tab3, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must not be null.
            parent.addView(root);
        }
        // Throws a ClassCastException unless the layout's root element is a LinearLayout.
        return new FragmentTab3Binding((LinearLayout) root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
