/*
 * Adds a status text and an indicator view, both found inside the widget frame, to a platform
 * preference row. The status text, the status width and the indicator visibility are kept in
 * fields, so setters called before binding take effect in onBindView. Setters called after binding
 * also update the views kept from the last bind. The view references are null until the first
 * onBindView, so until then the setters only store values.
 */
package com.talletia.mifavor.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.extres.R;

public class PreferenceZTE extends Preference {
	private static final String TAG = PreferenceZTE.class.getSimpleName();

	/**
	 * Set by every constructor; setSummary(int) uses it to resolve the resource string.
	 */
	private Context mContext;
	private CharSequence mStatus;
	/**
	 * Views found in the last onBindView; they stay null until the first bind.
	 */
	private View indicator;
	private TextView statusView;
	private TextView summaryView;

    private boolean mIsShowIndicator = true;

    // width applied to the status view once bound; -1 keeps the layout's width
    private int mStatusWidth = -1;

	/**
	 * With no attributes to read, the status starts empty, so onBindView hides the status view
	 * until setStatus supplies text.
	 */
	public PreferenceZTE(Context context) {
		super(context);
		mContext = context;
		mStatus = "";
	}

	public PreferenceZTE(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPrefrenceStatus(context, attrs);
	}

	public PreferenceZTE(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPrefrenceStatus(context, attrs);
	}

	public PreferenceZTE(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.preferenceStyleZTE);
		initPrefrenceStatus(context, attrs);
	}

	@SuppressLint("RestrictedApi")
	private void initPrefrenceStatus(Context context, AttributeSet attrs) {
		mContext = context;
        // getString returns null when the attribute is unset; onBindView treats null like empty
        // through TextUtils.isEmpty and hides the view. The array must be recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceZTE);
		mStatus = a.getString(R.styleable.PreferenceZTE_status);
		a.recycle();
	}
	
	public CharSequence getStatus() {
		return mStatus;
	}

	public void setStatus(CharSequence status) {
		mStatus = status;
		if (statusView != null) {
            statusView.setText(status);
        }
		// notifyChanged asks for a rebind, so onBindView re-applies visibility; for example,
		// setting an empty status hides the status view on the next bind.
		notifyChanged();
	}

	@Override
	public void setSummary(CharSequence summary) {
        // This only ever makes the summary visible; an empty summary leaves the current visibility
        // unchanged.
        if(!TextUtils.isEmpty(summary) && summaryView != null){
            summaryView.setVisibility(View.VISIBLE);
        }
        super.setSummary(summary);
	}

    @Override
    public void setSummary(int summaryResId) {
        // The string is resolved here only to decide visibility; the superclass resolves the same
        // resource again.
        String summary = mContext.getString(summaryResId);
        if(summary != null && summary.length() > 0 && summaryView != null){
            summaryView.setVisibility(View.VISIBLE);
        }
        super.setSummary(summaryResId);
    }
    
    public void setStatusViewWidth(int width) {

        // The width is stored for every later onBindView, and applied at once to a bound view.
        mStatusWidth = width;
        if (statusView != null) {
            ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
            layoutParams.width = width;
            statusView.setLayoutParams(layoutParams);
            Log.d(TAG, "setStatusViewWidth the width of statusView = " + statusView.getLayoutParams().width);
        } else {
            Log.i(TAG, "setStatusViewWidth statusView = " + statusView);
        }

    }
    
    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        if(statusView != null){
            statusView.setEnabled(enabled);
        }
    }

    public void showIndicator(boolean isVisible){

        if(indicator != null){
            if(isVisible) {
                indicator.setVisibility(View.VISIBLE);
            }else{
                indicator.setVisibility(View.GONE);
            }
        }

        // Stored so that each later bind re-applies the same visibility.
        mIsShowIndicator = isVisible;
        Log.d(TAG, "hideIndicator out. indicator = " + indicator + ", isVisible = " + isVisible + ", mIsShowIndicator = " + mIsShowIndicator);
    }

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
        // The references are refreshed on each bind because the row's views can be recreated.
        summaryView = view.findViewById(android.R.id.summary);

        LinearLayout layout = (LinearLayout)view.findViewById(android.R.id.widget_frame);

		if(layout != null) {
			statusView = (TextView) layout.findViewById(R.id.status);
			if (statusView != null) {
				CharSequence status = getStatus();
				// The width is applied only when the status is non-empty; an empty or null status
				// sets the view to GONE whatever mStatusWidth holds.
				if (!TextUtils.isEmpty(status)) {
					statusView.setText(status);
					statusView.setVisibility(View.VISIBLE);
					statusView.setEnabled(isEnabled());

                    // -1 marks "unset". It equals ViewGroup.LayoutParams.MATCH_PARENT, so a stored
                    // MATCH_PARENT width is not re-applied here and the layout's width stays.
                    if (-1 != mStatusWidth) {
                        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
                        layoutParams.width = mStatusWidth;
                        statusView.setLayoutParams(layoutParams);
                        Log.d(TAG, "onBindView the width of statusView = " + statusView.getLayoutParams().width);
                    }
                } else {
					statusView.setVisibility(View.GONE);
				}
			} else {
				Log.w(TAG, "onBindView statusView = " + statusView);
			}

			indicator = layout.findViewById(R.id.indicator);
			if(indicator != null) {

			    if(mIsShowIndicator) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }

			}else{
				Log.w(TAG, "onBindView indicator = " + indicator);
			}

		}
	}
}
