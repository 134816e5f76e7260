/*
 * Shows one page of stress statistics for a day, week, month or year. onViewCreated binds the
 * layout, fills the fixed band labels, gets a StressViewModel and calls loadPeriodData.
 * loadPeriodData uses the inherited viewType and epochDay to start the matching load, subscribe to
 * its LiveData and build the page title. Each observer passes the data to stressChart and to a
 * render method. That method sorts values into four bands (80 and up, 60–79, 30–59, below 30) and
 * shows the integer average, its level text, each band's percentage and the histogram. With no
 * data it shows the empty state instead.
 */
package com.talletia.sports.home.health.stress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.sports.home.health.model.StressViewModel;

import com.talletia.sports.R;
import com.talletia.sports.home.health.BaseContentFragment;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.operator.data.DailyStressData;
import com.talletia.sports.watch.operator.data.StressRecord;
import com.talletia.sports.watch.operator.data.StressYearData;
import com.talletia.sports.widget.SimpleHistogramView;

import com.talletia.sports.utils.ToastUtils;
import com.talletia.sports.utils.DateUtils;

import com.talletia.sports.databinding.StressContentBinding;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class StressContentFragment extends BaseContentFragment {
    private static final String TAG = "StressContentFragment";

    /**
     * Set in onViewCreated; the observer callbacks and render methods use it.
     */
    private StressContentBinding binding;
    private StressViewModel viewModel;

    /**
     * Restores the score styling and shows the level views that showEmptyState hides.
     */
    private void showScoreViews() {
        binding.scoreText.setTextColor(getContext().getColor(R.color.score_text));
        binding.scoreText.setTextSize(getResources().getInteger(R.integer.score_text_size));
        binding.levelIndicator.setVisibility(View.VISIBLE);
        binding.levelText.setVisibility(View.VISIBLE);
    }

    /**
     * Puts placeholder text in all four percentage fields and the no-data text in the score, and
     * hides the level views.
     */
    private void showEmptyState() {
        String emptyPct = getResources().getString(R.string.percent_placeholder);
        binding.highPercentText.setText(emptyPct);
        binding.mediumPercentText.setText(emptyPct);
        binding.normalPercentText.setText(emptyPct);
        binding.relaxedPercentText.setText(emptyPct);
        binding.scoreText.setText(getResources().getString(R.string.no_data));
        binding.scoreText.setTextColor(getContext().getColor(R.color.score_empty_text));
        binding.scoreText.setTextSize(getResources().getInteger(R.integer.score_empty_text_size));
        binding.levelText.setVisibility(View.GONE);
        binding.levelIndicator.setVisibility(View.GONE);
    }

    /**
     * Example: samples 85, 65, 40 and 20 put one in each band, so each shows 25%, and the average
     * is 210 / 4 = 52.
     */
    private void renderDayStats(DailyStressData data) {
        if (data == null || data.getSamples() == null || data.getSamples().size() <= 0) {
            showEmptyState();
            return;
        }

        List<DailyStressData.StressSample> stressSamples = data.getSamples();

        int highCount = 0;
        int midCount = 0;
        int lowCount = 0;
        int resting = 0;
        int totalScore = 0;

        for (DailyStressData.StressSample sample : stressSamples) {
            if (sample.value >= 80) {
                highCount++;
            } else if (sample.value >= 60) {
                midCount++;
            } else if (sample.value >= 30) {
                lowCount++;
            } else {
                resting++;
            }
            totalScore += sample.value;
        }

        // Integer division truncates the average.
        int avgScore = totalScore / stressSamples.size();
        showScoreViews();

        binding.scoreText.setText("" + avgScore);
        binding.levelText.setText(ToastUtils.getStressLevelText(avgScore));

        // Each band is rounded on its own, so the four values need not add up to 100; three
        // samples in three bands give 33 + 33 + 33 = 99.
        int highPct = (int) Math.round(highCount * 100.0 / stressSamples.size());
        int midPct = (int) Math.round(midCount * 100.0 / stressSamples.size());
        int lowPct = (int) Math.round(lowCount * 100.0 / stressSamples.size());
        int restingPct = (int) Math.round(resting * 100.0 / stressSamples.size());

        binding.highPercentText.setText(highPct + "%");
        binding.mediumPercentText.setText(midPct + "%");
        binding.normalPercentText.setText(lowPct + "%");
        binding.relaxedPercentText.setText(restingPct + "%");

        // Arguments go from lowest to highest band, matching setHistogramData's parameter order.
        setHistogramData(restingPct, lowPct, midPct, highPct);
    }

    /**
     * Uses the same band limits as renderDayStats, applied to each record's getStress value for
     * week and month lists.
     */
    private void renderPeriodStats(List<StressRecord> records) {
        if (records == null || records.size() <= 0) {
            showEmptyState();
            return;
        }

        int highCount = 0;
        int midCount = 0;
        int lowCount = 0;
        int resting = 0;
        int totalScore = 0;

        for (StressRecord record : records) {
            if (record.getStress() >= 80) {
                highCount++;
            } else if (record.getStress() >= 60) {
                midCount++;
            } else if (record.getStress() >= 30) {
                lowCount++;
            } else {
                resting++;
            }
            totalScore += record.getStress();
        }

        // Integer division; the list is non-empty here because of the early return above.
        int avgScore = totalScore / records.size();
        binding.scoreText.setText("" + avgScore);
        binding.levelText.setText(ToastUtils.getStressLevelText(avgScore));

        int highPct = (int) Math.round(highCount * 100.0 / records.size());
        int midPct = (int) Math.round(midCount * 100.0 / records.size());
        int lowPct = (int) Math.round(lowCount * 100.0 / records.size());
        int restingPct = (int) Math.round(resting * 100.0 / records.size());

        binding.highPercentText.setText(highPct + "%");
        binding.mediumPercentText.setText(midPct + "%");
        binding.normalPercentText.setText(lowPct + "%");
        binding.relaxedPercentText.setText(restingPct + "%");

        showScoreViews();
        setHistogramData(restingPct, lowPct, midPct, highPct);
    }

    /**
     * Uses the same band limits and rounding, applied to the yearly records.
     */
    private void renderYearStats(List<StressYearData> records) {
        if (records == null || records.size() <= 0) {
            showEmptyState();
            return;
        }

        int highCount = 0;
        int midCount = 0;
        int lowCount = 0;
        int resting = 0;
        int totalScore = 0;

        for (StressYearData record : records) {
            if (record.getStress() >= 80) {
                highCount++;
            } else if (record.getStress() >= 60) {
                midCount++;
            } else if (record.getStress() >= 30) {
                lowCount++;
            } else {
                resting++;
            }
            totalScore += record.getStress();
        }

        int avgScore = totalScore / records.size();
        binding.scoreText.setText("" + avgScore);
        binding.levelText.setText(ToastUtils.getStressLevelText(avgScore));

        int highPct = (int) Math.round(highCount * 100.0 / records.size());
        int midPct = (int) Math.round(midCount * 100.0 / records.size());
        int lowPct = (int) Math.round(lowCount * 100.0 / records.size());
        int restingPct = (int) Math.round(resting * 100.0 / records.size());

        binding.highPercentText.setText(highPct + "%");
        binding.mediumPercentText.setText(midPct + "%");
        binding.normalPercentText.setText(lowPct + "%");
        binding.relaxedPercentText.setText(restingPct + "%");

        showScoreViews();
        setHistogramData(restingPct, lowPct, midPct, highPct);
    }

    /**
     * Maps a score to its band name with that band's range; onViewCreated passes 80, 60, 40 and 10
     * to pick each band in turn.
     */
    private String getScoreLabel(int score) {
        if (score >= 80) {
            return getString(R.string.stress_level_high) + " 80-100";
        } else if (score >= 60) {
            return getString(R.string.stress_level_medium) + " 60-79";
        } else if (score >= 30) {
            return getString(R.string.stress_level_normal) + " 30-59";
        }
        return getString(R.string.stress_level_relaxed) + " 1-29";
    }

    /**
     * Needs viewModel and binding to be set first. Each case both starts the load and registers
     * its observer, and sets the title read later through getTitle.
     */
    private void loadPeriodData() {
        LocalDate date = LocalDate.ofEpochDay(epochDay);
        switch (viewType) {
            case DAY:
                viewModel.loadDayData(date);
                observeDayData();
                title = getString(R.string.month_day_format,
                        date.getMonthValue(), date.getDayOfMonth());
                break;

            case WEEK: {
                viewModel.loadWeekData(date);
                observeWeekData();

                // The week title is the DateUtils week start and week end, each formatted as month
                // and day, joined by the range format.
                Object[] rangeArgs = {
                        getString(R.string.month_day_format,
                                DateUtils.getWeekStart(date).getMonthValue(),
                                DateUtils.getWeekStart(date).getDayOfMonth()),
                        getString(R.string.month_day_format,
                                DateUtils.getWeekEnd(date).getMonthValue(),
                                DateUtils.getWeekEnd(date).getDayOfMonth())
                };
                title = getString(R.string.date_range_format, rangeArgs);
                break;
            }

            case MONTH:
                viewModel.loadMonthData(date);
                observeMonthData();
                title = getString(R.string.year_month_format, date.getYear(), date.getMonthValue());
                break;

            case YEAR:
                viewModel.loadYearData(date.getYear());
                observeYearData();
                title = String.valueOf(date.getYear());
                break;

            default:
                break;
        }

        // The chart is told the view type and day in every case, including the default.
        binding.stressChart.setDisplay(viewType, epochDay);
    }

    private void observeDayData() {
        // Tied to the view lifecycle, so callbacks stop once the view is destroyed.
        viewModel.getDayData().observe(getViewLifecycleOwner(), new Observer<DailyStressData>() {
            @Override
            public void onChanged(DailyStressData value) {
                binding.stressChart.setDayData(value);
                renderDayStats(value);
            }
        });
    }

    private void observeWeekData() {
        viewModel.getWeekData().observe(getViewLifecycleOwner(), new Observer<List<StressRecord>>() {
            @Override
            public void onChanged(List<StressRecord> value) {
                binding.stressChart.setMonthWeekData(value);
                renderPeriodStats(value);
            }
        });
    }

    /**
     * If all four inputs are 0 it returns early and leaves the histogram as it was. The blocks are
     * added from relaxed to high, and that order is passed to the histogram view.
     */
    public void setHistogramData(int relaxedPct, int normalPct, int mediumPct, int highPct) {
        if (relaxedPct == 0 && normalPct == 0 && mediumPct == 0 && highPct == 0) {
            Logs.info(TAG, "Total stress is zero.");
            return;
        }

        List<SimpleHistogramView.Block> blocks = new ArrayList<>(3);
        SimpleHistogramView.Block relaxedBlock = new SimpleHistogramView.Block(
                relaxedPct, getResources().getColor(R.color.histogram_relaxed, null));
        SimpleHistogramView.Block normalBlock = new SimpleHistogramView.Block(
                normalPct, getResources().getColor(R.color.histogram_normal, null));
        SimpleHistogramView.Block mediumBlock = new SimpleHistogramView.Block(
                mediumPct, getResources().getColor(R.color.histogram_medium, null));
        SimpleHistogramView.Block highBlock = new SimpleHistogramView.Block(
                highPct, getResources().getColor(R.color.histogram_high, null));

        blocks.add(relaxedBlock);
        blocks.add(normalBlock);
        blocks.add(mediumBlock);
        blocks.add(highBlock);

        binding.histogramView.setData(blocks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without attaching to the container; the binding is made later in onViewCreated.
        return inflater.inflate(R.layout.fragment_stress_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds to the view that was already inflated instead of inflating a second one.
        binding = StressContentBinding.bind(view);
        binding.setLifecycleOwner(this);

        binding.highLabelText.setText(getScoreLabel(80));
        binding.mediumLabelText.setText(getScoreLabel(60));
        binding.normalLabelText.setText(getScoreLabel(40));
        binding.relaxedLabelText.setText(getScoreLabel(10));

        // Scoped to this fragment, so each page gets its own StressViewModel, built by its
        // no-argument constructor.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(StressViewModel.class);
        // Runs after binding and viewModel are set, because loadPeriodData uses both.
        loadPeriodData();
    }

    /**
     * Returns null until loadPeriodData has set the title.
     */
    public String getTitle() {
        return title;
    }

    public void observeMonthData() {
        viewModel.getMonthData().observe(getViewLifecycleOwner(), new Observer<List<StressRecord>>() {
            @Override
            public void onChanged(List<StressRecord> value) {
                binding.stressChart.setMonthWeekData(value);
                renderPeriodStats(value);
            }
        });
    }

    public void observeYearData() {
        // The stats are rendered first; the chart then gets the list, with an empty list passed as
        // null.
        viewModel.getYearData().observe(getViewLifecycleOwner(), new Observer<List<StressYearData>>() {
            @Override
            public void onChanged(List<StressYearData> value) {
                renderYearStats(value);

                if (value != null && value.size() > 0) {
                    binding.stressChart.setYearlyData(value);
                } else {
                    binding.stressChart.setYearlyData(null);
                }
            }
        });
    }
}
