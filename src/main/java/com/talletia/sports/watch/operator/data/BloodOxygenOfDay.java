/*
 * Collects one day's blood oxygen readings, either from a given list or from a stored daily
 * record. At construction it derives the minimum, maximum, integer average and latest reading.
 * Both constructors copy the readings into the object's own list and then call
 * calculateOxygenMinAndMax, and nothing recalculates these values later.
 */
package com.talletia.sports.watch.operator.data;

import androidx.annotation.NonNull;

import com.talletia.sports.watch.source.db.entity.daily.BloodOxygenData;

import java.time.LocalDate;
import java.util.ArrayList;

public class BloodOxygenOfDay {

    ArrayList<BloodOxygen> oxygenArrayList = new ArrayList<>();

    private int oxygenMin = 0;
    private int oxygenMax = 0;
    private int latestOxygen = 0;
    private int averageOxygen;
    private long latestMeasureTime = 0;
    private Day day;

    /**
     * The given list is copied, so later changes to it do not reach this object. The latest
     * reading is the last element in list order, not the one with the largest time, since nothing
     * sorts the list.
     */
    public BloodOxygenOfDay(int year, int month, int day, @NonNull ArrayList<BloodOxygen> bloodOxygenArrayList) {
        this.day = new Day(year, month, day);
        oxygenArrayList.addAll(bloodOxygenArrayList);
        if(bloodOxygenArrayList.size() > 0){
            BloodOxygen bloodOxygen = bloodOxygenArrayList.get(bloodOxygenArrayList.size() - 1);
            latestOxygen = bloodOxygen.bloodOxygen;
            latestMeasureTime = bloodOxygen.measureTime;
        }
        calculateOxygenMinAndMax();
    }

    /**
     * mDate is read as an epoch day, and a null item list gives an empty day with every value 0.
     */
    public BloodOxygenOfDay(BloodOxygenData dailyBloodOxygenData) {
        this.day = new Day(LocalDate.ofEpochDay(dailyBloodOxygenData.mDate));
        if (dailyBloodOxygenData.mDailyItemList != null) {
            for (BloodOxygenData.ItemData itemData : dailyBloodOxygenData.mDailyItemList) {
                oxygenArrayList.add(new BloodOxygen(itemData.epochSecond, itemData.oxygenValue,itemData.heartRate));
            }
        }

        if (oxygenArrayList.size() > 0) {
            BloodOxygen bloodOxygen = oxygenArrayList.get(oxygenArrayList.size() - 1);
            latestOxygen = bloodOxygen.bloodOxygen;
            latestMeasureTime = bloodOxygen.measureTime;
        }
        calculateOxygenMinAndMax();
    }


    /**
     * Returns the internal list itself, so editing it does not update the cached minimum, maximum
     * or average.
     */
    public ArrayList<BloodOxygen> getOxygenList() {
        return oxygenArrayList;
    }

    /**
     * Zero doubles as "not yet set", so the first reading seeds both bounds. The average uses
     * integer division: 96, 97 and 99 sum to 292, giving 97. An empty list leaves all values at 0.
     */
    private void calculateOxygenMinAndMax() {
        if(oxygenArrayList.size() > 0){
            int sum = 0;
            for(BloodOxygen data : oxygenArrayList) {
                sum = sum + data.bloodOxygen;
                if((oxygenMin == 0) || (oxygenMin > data.bloodOxygen)) {
                    oxygenMin = data.bloodOxygen;
                }
                if((oxygenMax == 0) || (oxygenMax < data.bloodOxygen)) {
                    oxygenMax = data.bloodOxygen;
                }
            }
            averageOxygen = sum / oxygenArrayList.size();
        }
    }

    public int getOxygenMin() {
        return oxygenMin;
    }

    public int getOxygenMax() {
        return oxygenMax;
    }

    public int getLatestOxygen() {
        return latestOxygen;
    }

    public long getLatestMeasureTime() {
        return latestMeasureTime;
    }

    public Day getDay() {
        return day;
    }

    public int getAverageOxygen() {
        return averageOxygen;
    }

}
