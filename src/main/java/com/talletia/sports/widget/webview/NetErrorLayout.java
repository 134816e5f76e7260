/*
 * Error panel that takes the place of a content view when the network is down or an error is
 * reported, and retries when tapped. updateLayoutVisibility chooses between the two states and
 * inflates and adds a panel to the container the first time one is needed. The panel keeps the
 * container and content view through bindContainers. Its click handler calls
 * updateLayoutVisibility again with itself and shows a toast if the network is still unavailable.
 */
package com.talletia.sports.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talletia.sports.R;

import com.talletia.sports.utils.NetworkUtils;

public class NetErrorLayout extends LinearLayout {
    private ViewGroup container;
    private ViewGroup contentView;

    public NetErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetErrorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static boolean updateLayoutVisibility(Context context, boolean isError,
                                                  ViewGroup container, ViewGroup contentView, NetErrorLayout layout, NetErrorCallback errorCallback) {
        boolean isNetworkAvailable = true;
        // Passing isError as true forces the error state whatever the network reports; otherwise
        // the network check decides.
        if (!isError && NetworkUtils.isNetworkAvailable(context)) {
            isNetworkAvailable = true;

        } else {
            isNetworkAvailable = false;
        }
        if (!isNetworkAvailable) {
            NetErrorLayout errorLayout = layout;
            if (errorLayout == null) {
                // The cast requires net_error_layout to have a NetErrorLayout root. The panel is
                // added at full size to the container, so the container must be non-null here.
                errorLayout = (NetErrorLayout) LayoutInflater.from(context).inflate(R.layout.net_error_layout, null);
                errorLayout.bindContainers(container, contentView, errorCallback);
                errorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(errorLayout);
            }
            errorLayout.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            contentView.setVisibility(View.VISIBLE);
        }
        return isNetworkAvailable;
    }

    private void bindContainers(ViewGroup container, ViewGroup contentView, NetErrorCallback errorCallback) {
        this.container = container;
        this.contentView = contentView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(v -> {
            // The containers are set only through bindContainers, so a panel not created by
            // updateLayoutVisibility ignores taps.
            if (container != null && contentView != null) {
                if (!updateLayoutVisibility(getContext(), false, container, contentView, this, null)) {
                    Toast.makeText(getContext(), R.string.net_error_toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public interface NetErrorCallback {
    }
}
