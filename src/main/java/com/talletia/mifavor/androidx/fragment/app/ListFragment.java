/*
 * Swaps the stock list view in the support list fragment's layout for the library's own ListView
 * subclass. The base class builds the layout first; the child under android.R.id.list is then
 * removed, and the replacement, given the same id, is added to the same parent.
 */
package com.talletia.mifavor.androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A {@link androidx.fragment.app.ListFragment} whose list is replaced by a
 * {@link com.talletia.mifavor.widget.ListView}.
 *
 * @see com.talletia.mifavor.widget.ListView
 */
public class ListFragment extends androidx.fragment.app.ListFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = view.findViewById(android.R.id.list);
        if (listView != null) {
            ViewGroup parent = (ViewGroup) listView.getParent();
            if (parent != null) {
                ListView nListView = new com.talletia.mifavor.widget.ListView(requireContext());
                nListView.setId(android.R.id.list);
                nListView.setDrawSelectorOnTop(false);

                parent.removeView(listView);
                // The new list goes to the end of the parent's children but reuses the old layout
                // params, so it keeps the same size rules.
                parent.addView(nListView, listView.getLayoutParams());
            }
        }
        return view;
    }
}
