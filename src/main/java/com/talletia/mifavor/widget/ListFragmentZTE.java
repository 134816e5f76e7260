/*
 * A ListFragment that keeps the framework's default content view but swaps its list for this
 * package's spring ListView. The replacement is built in code and placed under the same parent
 * with the same id and the removed list's layout params.
 */
package com.talletia.mifavor.widget;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ListFragmentZTE extends ListFragment implements IBottomBar {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        android.widget.ListView listView = view.findViewById(android.R.id.list);
        // If the default layout has no list, or the list has no parent, the view is returned
        // unchanged.
        if (listView != null) {
            ViewGroup listViewParent = (ViewGroup) listView.getParent();
            if (listViewParent != null) {
                // The unqualified ListView resolves to this package's subclass, and the variable
                // is only typed as the framework class.
                android.widget.ListView springListView = new ListView(getContext());
                // Reusing android.R.id.list lets ListFragment's usual lookup by id find the
                // replacement instead of the removed list.
                springListView.setId(android.R.id.list);
                springListView.setDrawSelectorOnTop(false);
                listViewParent.removeView(listView);
                // The layout params are read from the detached list, which still holds them after
                // removeView.
                listViewParent.addView(springListView, listView.getLayoutParams());
            }
        }
        return view;
    }
}
