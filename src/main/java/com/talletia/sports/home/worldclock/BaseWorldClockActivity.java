/*
 * Base activity that gives world-clock screens a selection action mode for picking and deleting
 * items. A subclass first calls initActionMode with its layout, which binds the bottom button bar.
 * startActionMode then inflates the top action bar on first use and binds its views. Selection
 * state lives in the subclass: the base reads it through isAllSelected and getSelectedCount,
 * changes it through setAllSelected, and mirrors it in the count text, the select-all icon and the
 * delete buttons. Orientation decides which buttons are used: the bottom bar in portrait and the
 * top bar's buttons in landscape.
 */
package com.talletia.sports.home.worldclock;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.utils.Logs;
import com.talletia.zdm.zdmforapp.R;

public abstract class BaseWorldClockActivity extends FragmentActivityZTE {
    private TextView selectedCountView;
    private ImageView selectImage;
    private Button cancelButton;
    private Button deleteButton;
    private Button topCancelButton;
    private Button topDeleteButton;
    /**
     * Non-null only until the first startActionMode inflates it.
     */
    private ViewStub actionModeStub;
    private View actionModeView;
    private LinearLayout bottomBar;

    /**
     * Call this before startActionMode: the bottom buttons it binds are the portrait targets of
     * updateActionButtons and setDeleteEnabled.
     */
    public void initActionMode(View containerView){
        actionModeStub = containerView.findViewById(R.id.action_mode_stub);
        bindBottomBar(containerView);
    }

    public void startActionMode(){
        Logs.debug("BaseWorldClockActivity", "AlarmActionMode startTopActionMode");
        // The stub is inflated once; nulling the reference makes later calls reuse the layout
        // already inflated, which bindViews then finds.
        if(actionModeStub != null){
            Logs.debug("BaseWorldClockActivity", "mActionModeViewStud.inflate()");
            actionModeStub.inflate();
            actionModeStub = null;
        }
        // Views are looked up again and click listeners rebound on every start.
        bindViews();
        actionModeView.setVisibility(View.VISIBLE);
        setButtonsVisibility(View.VISIBLE);
        updateActionButtons();
        updateSelectionCount();
    }

    /**
     * Finds the action-mode views in the activity and wires the select-all, back and top buttons.
     * Select-all flips the whole selection through the subclass and brings the text, icon and
     * delete state into line. For example, when everything is selected a tap clears the selection,
     * shows the select-items prompt and disables delete.
     */
    private void bindViews(){
        actionModeView = findViewById(R.id.action_mode_layout);
        selectedCountView = findViewById(R.id.selected_count);
        selectImage = findViewById(R.id.select_all);
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAllSelected()){
                    setAllSelected(false);
                    selectedCountView.setText(R.string.select_items);
                    updateSelectImage();
                    setDeleteEnabled(false);
                } else {
                    setAllSelected(true);
                    selectedCountView.setText(getString(R.string.selected_count_format, getSelectedCount()));
                    updateSelectImage();
                    setDeleteEnabled(true);
                }
            }
        });
        ImageView backImg = findViewById(R.id.back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackImg(view);
            }
        });
        // The count format is used here even for 0; startActionMode then calls
        // updateSelectionCount, which swaps in the prompt when nothing is selected.
        selectedCountView.setText(getString(R.string.selected_count_format, getSelectedCount()));
        updateSelectImage();
        topCancelButton = actionModeView.findViewById(R.id.top_cancel);
        topDeleteButton = actionModeView.findViewById(R.id.top_delete);
        // The cancel button passes its content description, set to "cancel" or "delete" by
        // updateActionButtons, to onButtonAction; the delete button calls onCancelAction.
        topCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonAction((String) view.getContentDescription());
            }
        });
        topDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelAction();
            }
        });
    }

    /**
     * The bar starts hidden and becomes visible only through setButtonsVisibility in portrait.
     */
    private void bindBottomBar(View containerView){
        Logs.debug("BaseWorldClockActivity", "init ButtonLayout");
        bottomBar = containerView.findViewById(R.id.bottom_button_layout);
        bottomBar.setVisibility(View.GONE);
        cancelButton =  bottomBar.findViewById(R.id.bottom_cancel);
        cancelButton.setTextColor(getColor(R.color.action_button_text));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonAction((String) view.getContentDescription());
            }
        });
        deleteButton = bottomBar.findViewById(R.id.bottom_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelAction();
            }
        });
    }

    public abstract void onButtonAction(String contentDescription);

    public abstract void onCancelAction();

    public abstract void handleBackImg(View view);

    public abstract boolean isAllSelected();

    public abstract void setAllSelected(boolean value);

    /**
     * Only the button for the current orientation changes: the bottom delete button unless the
     * device is in landscape, where the top one is used. A null target, such as the top button
     * before startActionMode, is skipped.
     */
    private void setDeleteEnabled(boolean enabled) {
        Logs.debug("BaseWorldClockActivity", "isEnabled:" + enabled);
        int iconColor = getResources().getColor(R.color.action_button_text);
        Button targetButton = deleteButton;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            targetButton = topDeleteButton;
        }
        if (targetButton != null) {
            targetButton.setEnabled(enabled);
            targetButton.setTextColor(iconColor);
        }
    }

    /**
     * Sets labels and content descriptions on the button pair for the current orientation; those
     * content descriptions are what the cancel listeners pass to onButtonAction. There is no null
     * check here, so the chosen pair must already be bound.
     */
    private void updateActionButtons(){
        Button targetCancelButton = cancelButton;
        Button targetDeleteButton = deleteButton;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            targetCancelButton = topCancelButton;
            targetDeleteButton = topDeleteButton;
        }

        targetCancelButton.setTextColor(getColor(R.color.action_button_text));
        targetCancelButton.setContentDescription("cancel");
        targetCancelButton.setText(R.string.cancel);

        targetDeleteButton.setText(R.string.delete);
        targetDeleteButton.setContentDescription("delete");
    }

    /**
     * Shows the select-all icon on or off according to isAllSelected, and does nothing until
     * bindViews has found the image.
     */
    private void updateSelectImage(){
        Logs.debug("BaseWorldClockActivity", "TK: ui thread R.drawable.done_all_off done_all_off");
        if (selectImage != null) {
            Logs.debug("BaseWorldClockActivity", "mSelectImage != null");
            if (isAllSelected()) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.ic_select_all_on);
                drawable.setTint(getResources().getColor(R.color.mfvc_primary_foreground_color_transp_80));
                selectImage.setImageResource(R.drawable.ic_select_all_on);
            } else {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.ic_select_all_off);
                selectImage.setImageResource(R.drawable.ic_select_all_off);
            }
        }
    }

    public abstract int getSelectedCount();

    /**
     * In portrait the whole bottom bar is toggled; otherwise the two top buttons are toggled one
     * by one, and each is skipped while unbound.
     */
    public void setButtonsVisibility(int visibility) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (bottomBar != null) {
                bottomBar.setVisibility(visibility);
            }
        } else {
            if (topCancelButton != null) {
                topCancelButton.setVisibility(visibility);
            }
            if (topDeleteButton != null) {
                topDeleteButton.setVisibility(visibility);
            }
        }
    }

    /**
     * Empty by default; subclasses may override it.
     */
    public void onSelectionModeChanged(int mode) {}

    /**
     * Subclasses call this after the selection changes. A count above 0, such as 3, shows the
     * formatted count and enables delete; 0 shows the prompt and disables delete. The button
     * labels and the select-all icon are refreshed afterwards.
     */
    public void updateSelectionCount() {
        int selectedCount = getSelectedCount();
        Logs.debug("BaseWorldClockActivity", "selectedCount:" + selectedCount);

        if (selectedCount > 0) {
            if (selectedCountView != null) {
                selectedCountView.setText(getString(R.string.selected_count_format, selectedCount));
            }
            setDeleteEnabled(true);
        } else {
            if (selectedCountView != null) {
                selectedCountView.setText(R.string.select_items);
            }
            setDeleteEnabled(false);
        }

        updateActionButtons();
        updateSelectImage();
    }

    /**
     * Returns false without touching any view if action mode was never started, because
     * actionModeView is only set in bindViews.
     */
    public boolean hideActionMode() {
        if(actionModeView == null){
            Logs.warn("BaseWorldClockActivity", "for monkey, == null ,return ");
            return false;
        }
        actionModeView.setVisibility(View.GONE);
        setButtonsVisibility(View.GONE);
        updateActionButtons();
        return true;
    }

    /**
     * The plural title is used only for counts above 1; both 0 and 1 get the single-item title.
     */
    public String getSelectionTitle(){
        if (getSelectedCount() > 1) {
            return getString(R.string.selection_title_plural);
        }
        return getString(R.string.selection_title_single);
    }
}
