/*
 * Provides a shared selection mode for list screens: a top bar with a selected-count label and a
 * select-all toggle, plus a two-button pair that lives in a bottom bar in portrait and inside the
 * action-mode layout in landscape. Subclasses call initActionMode with their root view first,
 * which wires the bottom bar and keeps the stub; startAction then inflates the stub once and wires
 * the top bar. Selection state is read from the StateMode singleton (count, select-all flag,
 * display mode, normal mode) to choose texts, icons and the enabled state. All button clicks are
 * routed to the abstract handlers.
 */
package com.talletia.sports.home.alarmsetting;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.mifavor.widget.AlertDialog;
import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.utils.Logging;

public abstract class BaseActivity extends FragmentActivityZTE {

    private View mActionModeLayout;
    private TextView mSelectText;
    private ImageView mSelectImage;
    private Button bottomFirstButton;
    private Button bottomSecondButton;
    private AlertDialog updateWorkingDayDialog;
    private LinearLayout buttonLayout;
    /**
     * Kept only until its first inflation in startAction, then cleared, because a ViewStub is
     * removed from its parent when inflated and cannot be inflated a second time.
     */
    private ViewStub mActionModeViewStud;
    /**
     * Null until initActionModeView runs, so landscape updates made before the first startAction
     * are skipped by the null checks that guard these buttons.
     */
    private Button actionFirstButton;
    private Button actionSecondButton;

    public void setLayoutId(int id) {};

    public abstract void handleDelButton();

    public abstract void handleCancelButton(String contentDescription);

    public abstract void stopActionMode();

    public abstract void handleSelectAll(boolean isSelectAll);

    /**
     * Must run before startAction. The root view has to contain the bottombar layout with button1
     * and button2, because initButton dereferences them without null checks.
     */
    public void initActionMode(View rootView) {
        mActionModeViewStud = (ViewStub) rootView.findViewById(R.id.actionmode_viewstub);
        initButton(rootView);
    }

    /**
     * Portrait toggles the whole bottom bar, while landscape toggles only the two action-mode
     * buttons, matching the pair that updateBottomButtonText and setBottomDoneButtonEnabled pick.
     * The null checks let this run before either pair exists.
     */
    public void setBottomButtonVisible(int visibility) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (buttonLayout != null) {
                buttonLayout.setVisibility(visibility);
            }
        } else {
            if (actionFirstButton != null) {
                actionFirstButton.setVisibility(visibility);
            }
            if (actionSecondButton != null) {
                actionSecondButton.setVisibility(visibility);
            }
        }
    }

    /**
     * Order matters: the stub must be inflated before initActionModeView looks up views inside it,
     * and the layout must be visible before the texts, enabled state and icon are refreshed from
     * StateMode.
     */
    public void startAction() {
        Logging.d("AlarmActionMode startTopActionMode");
        if (mActionModeViewStud != null) {
            Logging.d("mActionModeViewStud.inflate()");
            mActionModeViewStud.inflate();
            mActionModeViewStud = null;
        }
        initActionModeView();
        mActionModeLayout.setVisibility(View.VISIBLE);
        setBottomButtonVisible(View.VISIBLE);
        updateBottomButtonText();
        updateSelectCount();
    }

    public abstract void handleBackImg(View v);

    /**
     * Returns false without touching any view when startAction never ran, so callers can tell
     * whether action mode was actually shown.
     */
    public boolean exitAction() {
        if (mActionModeLayout == null) {
            Logging.e("for monkey, == null ,return ");
            return false;
        }
        mActionModeLayout.setVisibility(View.GONE);
        setBottomButtonVisible(View.GONE);
        updateBottomButtonText();
        return true;
    }

    private void updateSelectImg() {
        Logging.d("ZY: ui thread R.drawable.done_all_off done_all_off");
        if (mSelectImage != null) {
            Logging.d("mSelectImage != null");
            if (StateMode.getInstance().isSelectAll()) {
                getResources().getDrawable(R.drawable.done_all_off).setTint(
                        getResources().getColor(R.color.mfvc_primary_foreground_color_transp_80));
                mSelectImage.setImageResource(R.drawable.done_all_off);
            } else {
                getResources().getDrawable(R.drawable.done_all).setTint(
                        getResources().getColor(R.color.mfvc_primary_foreground_color_transp_80));
                mSelectImage.setImageResource(R.drawable.done_all);
            }
        }
    }

    /**
     * Runs on every startAction, so listeners are replaced each time. All lookups assume the
     * action-mode layout is already inflated; a missing id would throw when its listener is set.
     */
    private void initActionModeView() {
        final StateMode stateMode = StateMode.getInstance();
        mActionModeLayout = (View) findViewById(R.id.actionModeLayout);
        mSelectText = (TextView) findViewById(R.id.selectText);
        mSelectImage = (ImageView) findViewById(R.id.selectAll);
        mSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle. With everything selected, the click clears the selection and
                // disables the confirm button. Otherwise it selects all and shows the count read
                // back from StateMode after handleSelectAll, so the subclass must update that
                // count inside the handler.
                if (stateMode.isSelectAll()) {
                    handleSelectAll(false);
                    mSelectText.setText(R.string.defaultSelect);
                    updateSelectImg();
                    setBottomDoneButtonEnabled(false);
                } else {
                    handleSelectAll(true);
                    mSelectText.setText(getString(R.string.selectcount, stateMode.getSelectItemCount()));
                    updateSelectImg();
                    setBottomDoneButtonEnabled(true);
                }
            }
        });
        ImageView backImg = (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackImg(v);
            }
        });
        mSelectText.setText(getString(R.string.selectcount, stateMode.getSelectItemCount()));
        updateSelectImg();
        actionFirstButton = (Button) mActionModeLayout.findViewById(R.id.actionCancelButton);
        actionSecondButton = (Button) mActionModeLayout.findViewById(R.id.actionDoneButton);
        actionFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateBottomButtonText sets this description to "cancel" or "edit", so the
                // handler learns which role the first button currently has.
                String buttonDescription = (String) v.getContentDescription();
                handleCancelButton(buttonDescription);
            }
        });
        actionSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDelButton();
            }
        });
    }

    /**
     * Uses the bottom-bar buttons in portrait and the action-mode buttons in landscape, and does
     * nothing while that pair is still null. The first button is cancel unless display mode
     * is 3 with exactly one item selected, where it becomes edit. The second button is delete,
     * except outside mode 3 in normal mode, where it is save.
     */
    private void updateBottomButtonText() {
        Button firstButton = bottomFirstButton;
        Button secondButton = bottomSecondButton;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            firstButton = actionFirstButton;
            secondButton = actionSecondButton;
        }
        if (firstButton == null || secondButton == null) {
            return;
        }
        firstButton.setTextColor(getColor(R.color.clock_theme_color));
        StateMode stateMode = StateMode.getInstance();
        firstButton.setContentDescription("cancel");
        firstButton.setText(R.string.cancel);
        // Example: in countdown display mode with exactly one item selected, the first button
        // reads edit and handleCancelButton receives "edit". With two items selected it stays
        // cancel, and the second button is delete.
        if (stateMode.getDisplayMode() == StateMode.DISPLAY_ACTIONMODE_COUNTDOWN) {

            if (stateMode.getSelectItemCount() == 1) {
                firstButton.setText(R.string.edit);
                firstButton.setContentDescription("edit");
            }
            secondButton.setText(R.string.delete);
            secondButton.setContentDescription("delete");

        } else {
            if (StateMode.getInstance().isNormalMode()) {
                secondButton.setText(R.string.save);
                secondButton.setContentDescription("save");
            } else {
                secondButton.setText(R.string.delete);
                secondButton.setContentDescription("delete");
            }
        }
    }

    /**
     * Any count above zero shows the formatted count and enables the confirm button. Zero or below
     * shows the default text and disables it. For example, a count of 2 fills selectcount with 2.
     * The button roles and the select-all icon are refreshed afterwards, since both depend on the
     * same count.
     */
    public void updateSelectCount() {
        int selectCount = StateMode.getInstance().getSelectItemCount();
        if (selectCount > 0) {
            if (mSelectText != null) {
                mSelectText.setText(getString(R.string.selectcount, selectCount));
            }
            setBottomDoneButtonEnabled(true);

        } else {
            if (mSelectText != null) {
                mSelectText.setText(R.string.defaultSelect);
            }
            setBottomDoneButtonEnabled(false);
        }
        updateBottomButtonText();
        updateSelectImg();
    }

    /**
     * Only the enabled flag varies. The text colour is reset to the theme colour in both cases.
     * Nothing happens while the pair for the current orientation is still null.
     */
    private void setBottomDoneButtonEnabled(boolean isEnabled) {
        Logging.d("isEnabled:" + isEnabled);
        int clockColor = getResources().getColor(R.color.clock_theme_color);
        Button secondButton = bottomSecondButton;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            secondButton = actionSecondButton;
        }
        if (secondButton != null) {
            secondButton.setEnabled(isEnabled);
            secondButton.setTextColor(clockColor);
        }
    }

    /**
     * The bottom bar starts hidden until startAction shows it. Both buttons forward to the same
     * handlers as the landscape pair, so subclasses do not need to know which pair was tapped.
     */
    private void initButton(View rootView) {
        Logging.d("init ButtonLayout");
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.bottombar);
        buttonLayout.setVisibility(View.GONE);
        bottomFirstButton = (Button) buttonLayout.findViewById(R.id.button1);
        bottomFirstButton.setTextColor(getColor(R.color.clock_theme_color));
        bottomFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCancelButton((String) v.getContentDescription());
            }
        });
        bottomSecondButton = (Button) buttonLayout.findViewById(R.id.button2);
        bottomSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDelButton();
            }
        });
    }

}
