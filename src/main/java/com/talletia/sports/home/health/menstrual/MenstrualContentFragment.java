/*
 * Displays one month of the cycle calendar and lets the user mark the selected day as a period
 * start or adjust an existing period. The calendar's change listener stores selectedDate, updates
 * the date and state texts and decides whether the action button shows. The button then updates
 * MenstrualManager and prefs and repaints the calendar. Non-empty record lists from
 * MenstrualViewModel are copied into MenstrualManager. headerTitle is kept current for the pager
 * parent, which reads it via getHeaderText() and pages through
 * showPreviousMonth()/showNextMonth().
 */
package com.talletia.sports.home.health.menstrual;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.sports.home.health.model.MenstrualViewModel;

import com.talletia.sports.R;
import com.talletia.sports.home.health.BaseContentFragment;
import com.talletia.sports.home.health.calendar.BaseCalendar;
import com.talletia.sports.home.health.calendar.DateChangeBehavior;
import com.talletia.sports.home.health.calendar.MenstrualCalendar;
import com.talletia.sports.home.health.calendar.OnCalendarChangedListener;
import com.talletia.sports.utils.Logs;

import com.talletia.sports.utils.PrefsUtils;

import com.talletia.sports.databinding.FragmentMenstrualBinding;

import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class MenstrualContentFragment extends BaseContentFragment {
    private FragmentMenstrualBinding binding;
    private MenstrualViewModel viewModel;
    private MenstrualCalendar calendar;
    private ConstraintLayout settingsEntry;
    /**
     * Captured once when the fragment is built and used for the initial header and date text; the
     * button check below compares against a fresh LocalDate.now() instead.
     */
    private LocalDate today = LocalDate.now();
    /**
     * Stays null until the calendar listener first reports a date; the action button and the state
     * text both read it.
     */
    private LocalDate selectedDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menstrual, container, false);
        settingsEntry = view.findViewById(R.id.settings_entry);
        if (settingsEntry != null) {
            settingsEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenstrualSettingActivity.start(view.getContext());
                }
            });
        }

        calendar = view.findViewById(R.id.calendar_menstrual);

        // Seeds the inherited header with the current year and month, so getHeaderText() has a
        // value before any calendar change event arrives.
        headerTitle = getString(R.string.title_date_format, today.getYear(), today.getMonthOfYear());

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding = FragmentMenstrualBinding.bind(view);
        viewModel = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).get(MenstrualViewModel.class);

        viewModel.loadRecords();
        viewModel.getRecords().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List list) {
                if (list != null) {
                    // Null or empty lists are ignored, so MenstrualManager keeps whatever records
                    // it already had.
                    if (list.size() > 0) {
                        MenstrualManager.setRecords(list);
                    }
                }
            }
        });

        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside a period or near one, the existing period is adjusted around
                // selectedDate. Otherwise selectedDate becomes the new last start date, and a
                // disabled tracker is re-enabled and restarted instead of recalculated.
                if (MenstrualManager.isInPeriod(selectedDate)) {
                    // 经期中
                    Logs.d("MenstrualContentFragment", "current in menstrual period");
                    MenstrualManager.adjustPeriod(selectedDate);
                } else if (MenstrualManager.isNearPeriod(selectedDate)) {
                    // 经期附近
                    Logs.d("MenstrualContentFragment", "current in nearby menstrual period");
                    MenstrualManager.adjustPeriod(selectedDate);
                } else {
                    Logs.d("MenstrualContentFragment", "current out of menstrual period, so new last date");
                    PrefsUtils.putString("menstrual_last_date", selectedDate.toString());
                    if (MenstrualManager.isDisabled()) {
                        PrefsUtils.putBoolean("key_disable_menstrual", false);
                        MenstrualManager.restart();
                    } else {
                        MenstrualManager.recalculate();
                    }
                }
                calendar.refresh();
                binding.stateText.setText(MenstrualManager.getStateText(getContext(), selectedDate));
            }
        });

        calendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChanged(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, DateChangeBehavior dateChangeBehavior) {
                if (localDate != null) {
                    headerTitle = getString(R.string.title_date_format, year, month);
                    selectedDate = localDate;
                    binding.dateText.setText(getString(R.string.short_date_format,selectedDate.getMonthOfYear(), selectedDate.getDayOfMonth()));
                    binding.stateText.setText(MenstrualManager.getStateText(getContext(), selectedDate));
                    // The result is negative for past days, 0 for today and positive for future
                    // days. For example, yesterday gives -1 and shows the button, while tomorrow
                    // gives 1 and hides it, so only today or earlier can be marked.
                    int delta = Days.daysBetween(LocalDate.now(), selectedDate).getDays();
                    if (delta <= 0) {
                        binding.actionButton.setVisibility(View.VISIBLE);
                        // A day already inside a period gets the history label; any other past or
                        // current day gets the today label.
                        if (MenstrualManager.isInPeriod(selectedDate)) {
                            binding.actionButton.setText(R.string.menstrual_in_history);
                        } else {
                            binding.actionButton.setText(R.string.menstrual_today);
                        }
                    } else {
                        binding.actionButton.setVisibility(View.GONE);
                    }
                } else {
                    Logs.i("MenstrualContentFragment", "invalid selectedDate:year=" + year +
                        ",month=" + month);
                }
            }
        });
        calendar.setCalendarPainter(new MenstrualPainter(getContext(), calendar));

        // On first creation selectedDate is null, so only today's date is shown and the state text
        // waits for the calendar. If the view is recreated while this instance keeps its field,
        // the earlier selection is shown again.
        if (selectedDate == null) {
            binding.dateText.setText(getString(R.string.short_date_format,today.getMonthOfYear(), today.getDayOfMonth()));
        } else {
            binding.dateText.setText(getString(R.string.short_date_format,selectedDate.getMonthOfYear(), selectedDate.getDayOfMonth()));
            binding.stateText.setText(MenstrualManager.getStateText(getContext(), selectedDate));
        }
    }

    public String getHeaderText() {
        return headerTitle;
    }

    /**
     * Called from the parent MenstrualFragment's back and forward buttons; header and selection
     * change only through the calendar's change listener.
     */
    public void showPreviousMonth() {
        calendar.toPreviousPage();
    }

    public void showNextMonth() {
        calendar.toNextPage();
    }
}
