/*
 * Base preference screen that adds a pull-to-refresh label to the list's parent and forwards its
 * refresh callback to the subclass's onRefreshData. The label is inflated when the list is
 * created. Once the view exists, the label is linked to the list, which is cast to
 * PullRefreshRecyclerView.
 */
package com.talletia.sports.widget;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceRecyclerViewAccessibilityDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;

public abstract class PullRefreshPreferenceFragment extends PreferenceFragmentCompat {

    @Nullable
    private RefreshLabel mRefreshLabel;

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        addRefreshLabel(inflater, parent);
        // On automotive devices a recycler view already in the parent under recycler_view is
        // reused; if none is found, a new one is inflated as elsewhere.
        if (getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_AUTOMOTIVE)) {
            RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
            if (recyclerView != null) {
                return recyclerView;
            }
        }
        // Inflate the custom recycler view layout
        RecyclerView recyclerView;
        recyclerView = (RecyclerView) inflater.inflate(
                R.layout.preference_recyclerview_zte, parent, false);
        recyclerView.setLayoutManager(onCreateLayoutManager());
        recyclerView.setAccessibilityDelegateCompat(
                new PreferenceRecyclerViewAccessibilityDelegate(recyclerView));
        return recyclerView;
    }

    protected void addRefreshLabel(LayoutInflater inflater, ViewGroup parent) {
        // Inflate refresh label and add to parent.
        View labelView = inflater.inflate(R.layout.refresh_label, parent, true);
        mRefreshLabel = (RefreshLabel) labelView.findViewById(R.id.refresh_label);
        if (mRefreshLabel != null) {
            mRefreshLabel.setRefreshListener(new RefreshLabel.RefreshListener() {
                @Override
                public void onRefreshData() {
                    PullRefreshPreferenceFragment.this.onRefreshData();
                }
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list from either path in onCreateRecyclerView must be a PullRefreshRecyclerView, or
        // this cast throws.
        PullRefreshRecyclerView listView = (PullRefreshRecyclerView) getListView();
        if (mRefreshLabel != null) {
            mRefreshLabel.setView(listView);
        }
    }

    /**
     * Called each time the label reports a refresh; subclasses reload their data here.
     */
    protected abstract void onRefreshData();
}
