/*
 * Shows the calorie total and chart for one period (a day, week, month or year) and lets the user
 * edit the daily calorie target. The parent adapter calls configure with a view type and date
 * before the fragment is added. onCreate asks the fragment's own CalorieViewModel to load that
 * period. onViewCreated shows a "no data" placeholder, picks the LiveData that matches the view
 * type and switches to the content style once items arrive. The same view also observes the stored
 * sport target, and its target row opens a dialog that checks the entered value and then saves it
 * locally and sends it to the watch. The view type and date survive recreation through the saved
 * state keys "type" and "date".
 */
package com.talletia.sports.home.health.calorie;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.sports.utils.ConnectionUtil;

import com.talletia.sports.home.health.model.CalorieViewModel;

import com.talletia.mifavor.widget.MiDialog;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.operator.data.CalorieDataSource;
import com.talletia.sports.watch.source.WatchDataRepository;

import com.talletia.sports.utils.ToastUtils;
import com.talletia.sports.utils.DateUtils;

import com.talletia.sports.databinding.CalorieContentBinding;

import java.time.DayOfWeek;
import java.time.LocalDate;

import com.talletia.sports.aim.SportTargetUI;

public class CalorieContentFragment extends Fragment {

    /**
     * Any date inside the period being shown; loadData derives the label and chart range from it.
     */
    private LocalDate date;
    private ViewType viewType;
    private CalorieViewModel viewModel;
    private CalorieContentBinding binding;
    /**
     * Filled only by loadData, so it stays null until the view has been created; the parent pager
     * reads it through getDateLabel.
     */
    private String dateLabel;
    /**
     * Built on the first target click and reused on later clicks; onDestroy dismisses it and
     * clears the field.
     */
    private MiDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to this fragment, so every page in the pager gets its own view model and its own
        // loaded data.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(CalorieViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the type and date come back from the keys written in
        // onSaveInstanceState; configure ignores the pair if either value is null.
        if (savedInstanceState != null) {
            configure((ViewType)savedInstanceState.getSerializable("type"),
                    (LocalDate)savedInstanceState.getSerializable("date"));
        }
        // Loading starts before any view exists; the result is read later through the LiveData
        // observed in loadData.
        loadSummary();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_calorie_content, container, false);
        binding = CalorieContentBinding.bind(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("type", viewType);
        outState.putSerializable("date", date);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The empty state is applied first, so the placeholder stays visible until the LiveData
        // delivers a source with items.
        setTitles();
        showEmpty();
        loadData();

        // Bound to the view lifecycle, so the observer is removed when the view is destroyed; a
        // null target shows the target_empty text instead of a number.
        WatchDataRepository.getInstance().getSportTargetLiveData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                SportTargetUI target = (SportTargetUI) o;
                if (target != null) {
                    binding.targetValue.setText(String.valueOf(target.mDailyCal));
                } else {
                    binding.targetValue.setText(R.string.target_empty);
                }
            }
        });

        binding.targetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTargetDialog();
            }
        });
    }

    /**
     * Creates the dialog lazily, shows it if it is hidden, and refills its fields from the current
     * target text on every call.
     */
    private void showTargetDialog() {
        if (dialog == null) {
            dialog = new MiDialog.MiDialogBuilder(getActivity())
                    .setView(R.layout.dialog_sport_target)
                    .setTitle(R.string.target_dialog_title)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // A busy watch or a missing connection ends the click with a toast and
                            // nothing is saved.
                            if (ToastUtils.isWatchBusy()) {
                                ToastUtils.showWatchBusyToast();
                                return;
                            }
                            if(ConnectionUtil.isConnected()) {
                                // Reads the raw text from the dialog's EditText; an empty field is
                                // handled by the parse below.
                                String calorie = ((EditText) dialog.getWindow().findViewById(R.id.et_target)).getText().toString();
                                SportTargetUI sportTarget = WatchDataRepository.getInstance().getSportTarget();
                                if(sportTarget == null) {
                                    // With no stored target, a new one is built from empty strings
                                    // before the calorie value is set on it.
                                    sportTarget = new SportTargetUI("", "", "");
                                }

                                int newTarget = 0;
                                boolean parseFailed = false;
                                // Any parse failure, including empty input or a value beyond int
                                // range, sets parseFailed. It is logged and later shown as the
                                // invalid-target toast.
                                try {
                                    newTarget = Integer.parseInt(calorie);
                                } catch (Exception e) {
                                    parseFailed = true;
                                }
                                if(parseFailed) {
                                    Logs.e("AppSports","Error : parseInt");
                                } else {// Check calorie boundary.
                                    // The accepted range is 100 to 5000 inclusive: 99 or 5001
                                    // shows the invalid-target toast and returns, while 100 and
                                    // 5000 are stored.
                                    if (newTarget < 100 || newTarget > 5000) {
                                        ToastUtils.showToast(SportsApplication.context, R.string.calorie_target_invalid);
                                        return;
                                    }
                                    sportTarget.mDailyCal = newTarget;
                                }
                                if(!parseFailed) {
                                    // The whole target object is saved and then sent to the watch,
                                    // so the stored step and duration values are re-sent unchanged
                                    // along with the new calorie value.
                                    WatchDataRepository.getInstance().saveDailySportTarget(sportTarget);
                                    WatchManager.getInstance().setSportTarget(sportTarget.mDailySteps, sportTarget.mDailyCal, sportTarget.mDailyDuration);
                                }else {
                                    ToastUtils.showToast(SportsApplication.context, R.string.calorie_target_invalid);
                                }
                            } else {
                                ToastUtils.showNotConnectedToast();
                            }
                        }
                    }).create();
        }
        // A dialog that is already showing is not shown again, but its fields are still refilled
        // below.
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        fillTargetDialog(binding.targetValue.getText(), dialog.getWindow());
    }

    private void loadData() {
        // Starts with the day data; the switch replaces it and builds the label without zero
        // padding, so DAY gives "M/d", WEEK gives Monday to Sunday as "M/d-M/d", MONTH gives
        // "yyyy/M" and YEAR gives the year alone.
        LiveData data = viewModel.getDayData();
        switch (viewType) {
            case DAY:
                dateLabel = date.getMonthValue() + "/" + date.getDayOfMonth();
                data = viewModel.getDayData();
                break;
            case WEEK:
                LocalDate monday = DateUtils.getWeekStart(date, 0, DayOfWeek.MONDAY);
                LocalDate sunday = DateUtils.getWeekEnd(date);
                dateLabel = monday.getMonthValue() + "/" + monday.getDayOfMonth() + "-" + sunday.getMonthValue() + "/" + sunday.getDayOfMonth();
                data = viewModel.getWeekData();
                break;
            case MONTH:
                dateLabel = date.getYear() + "/" + date.getMonthValue();
                data = viewModel.getMonthData();
                break;
            case YEAR:
                dateLabel = String.valueOf(date.getYear());
                data = viewModel.getYearData();
                break;
        }
        // The chart gets its date range before any data arrives.
        binding.calorieChart.setDateRange(date, viewType);
        data.observe(getViewLifecycleOwner(), new Observer<CalorieDataSource>() {
            @Override
            public void onChanged(CalorieDataSource dataSource) {
                // A null source leaves the view as it is; an empty item list brings back the
                // placeholder, but the chart still receives that source's chart data.
                if (dataSource != null) {
                    if (dataSource.getItems().size() <= 0) {
                        showEmpty();
                    } else {
                        showContent();
                        // The total is formatted with one decimal place in the default locale.
                        binding.calorieValue.setText(String.format("%.1f", dataSource.getTotal()));
                    }
                    binding.calorieChart.setData(dataSource.getChartData());
                }
            }
        });
    }

    /**
     * Does nothing without a window; otherwise it sets the calorie label and unit, forces numeric
     * input and focus, and pre-fills the shown target with the caret at the end.
     */
    private void fillTargetDialog(CharSequence text, Window dialogWindow) {
        if (dialogWindow == null)
            return;
        EditText target = (EditText) dialogWindow.findViewById(R.id.et_target);
        TextView targetText = (TextView) dialogWindow.findViewById(R.id.tv_target_title);
        TextView unit = (TextView) dialogWindow.findViewById(R.id.tv_target_unit);
        targetText.setText(getString(R.string.calorie_target_label));
        unit.setText(getString(R.string.calorie_target_unit));

        target.setInputType(InputType.TYPE_CLASS_NUMBER);
        target.setFocusable(true);
        target.setFocusableInTouchMode(true);
        target.requestFocus();

        if (!TextUtils.isEmpty(text)) {
            target.setText(text);
            target.setSelection(text.length());
        }
    }

    /**
     * The day view has its own title pair, and all longer periods share one period title pair.
     */
    private void setTitles() {
        if (viewType == ViewType.DAY) {
            binding.setTitle(getString(R.string.calorie_title_day));
            binding.setSubtitle(getString(R.string.calorie_subtitle_day));
        } else {
            binding.setTitle(getString(R.string.calorie_title_period));
            binding.setSubtitle(getString(R.string.calorie_subtitle_period));
        }
    }

    /**
     * Needs viewType to be set by configure first; with none, it logs and loads nothing. Any value
     * outside the four listed cases falls back to the day load.
     */
    private void loadSummary() {
        if (viewType == null) {
            Logs.e("AppSports", "calorie content viewType is null");
            return;
        }
        switch (viewType) {
            case DAY:
                viewModel.loadDay(date);
                break;
            case WEEK:
                viewModel.loadWeek(date);
                break;
            case MONTH:
                viewModel.loadMonth(date);
                break;
            case YEAR:
                viewModel.loadYear(date);
                break;
            default:
                viewModel.loadDay(date);
                break;
        }
    }

    /**
     * Restores the normal text style and the unit; the average row appears only for periods longer
     * than a day.
     */
    private void showContent() {
        binding.calorieValue.setTextColor(getContext().getColor(R.color.calorie_value));
        binding.calorieValue.setTextSize(getResources().getInteger(R.integer.calorie_value_text_size));
        binding.calorieUnit.setVisibility(View.VISIBLE);
        if (viewType != ViewType.DAY)
            binding.averageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts back the placeholder text and style and hides the unit and average row; loadData undoes
     * this when data with items arrives.
     */
    private void showEmpty() {
        binding.calorieValue.setTextColor(getContext().getColor(R.color.calorie_value_empty));
        binding.calorieValue.setTextSize(getResources().getInteger(R.integer.calorie_value_empty_text_size));
        binding.calorieValue.setText(R.string.no_data);
        binding.calorieUnit.setVisibility(View.GONE);
        binding.averageLayout.setVisibility(View.GONE);
    }

    /**
     * Both arguments must be non-null, or the earlier values are kept; returning this lets the
     * adapter configure and return the fragment in one expression.
     */
    public Fragment configure(ViewType type, LocalDate date) {
        if (type != null && date != null) {
            this.date = date;
            viewType = type;
        }
        return this;
    }

    public String getDateLabel() {
        return dateLabel;
    }
}
