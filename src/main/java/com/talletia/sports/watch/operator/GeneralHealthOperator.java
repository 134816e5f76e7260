/*
 * Asks the watch how many days of step, sleep, heart-rate and blood-pressure data need updating,
 * and publishes the four counts as one HealthDaysToUpdate through LiveData. The start-sync command
 * is sent with its reply keyed by the command string itself, and the reply is split into
 * fixed-width hex fields.
 */
package com.talletia.sports.watch.operator;

import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.GTDeviceConstants;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.adapter.WatchAdapter;
import com.talletia.sports.watch.operator.data.HealthDaysToUpdate;

import java.util.List;

public class GeneralHealthOperator extends BaseOperator{
    private MutableLiveData<HealthDaysToUpdate> dayToUpdateLiveData = new MutableLiveData<>();

    public void getDaysToUpdate(){
        sendMessageToBLEDevice(GTDeviceConstants.CMD_SYNC_HEALTH_DATA_START,
                new WatchAdapter.Reply(generateKey(GTDeviceConstants.CMD_SYNC_HEALTH_DATA_START)) {
                    @Override
                    public void reply(String msg) {
                        onDaysToUpdateReply(msg);
                    }
                });
    }

    private void onDaysToUpdateReply(String msg){
        Logs.d("AppSports", "onDaysToUpdateReply " + msg);
        // Field widths are given in hex characters: eight fields totalling 18 characters. Fields 3
        // to 6, one byte each, are read as the four counts, e.g. "05" gives 5.
        int[] sizes={2,2,4,2,2,2,2,2};
        List<String> list = spiltCmd(msg, sizes , 0);
        // If the split does not produce all eight fields, nothing is posted and observers keep the
        // previous value, which is null if nothing was ever posted.
        if(list.size() == sizes.length){
            int step = Util.hexString2Decimal(list.get(3));
            int sleep = Util.hexString2Decimal(list.get(4));
            int heartRate = Util.hexString2Decimal(list.get(5));
            int bp = Util.hexString2Decimal(list.get(6));
            HealthDaysToUpdate info = new HealthDaysToUpdate();
            info.setDaysToUpdateOfStep(step);
            info.setDaysToUpdateOfSleep(sleep);
            info.setDaysToUpdateOfHeartRate(heartRate);
            info.setDaysToUpdateOfBloodPressure(bp);
            dayToUpdateLiveData.postValue(info);
            Logs.i("AppSports", "step = " + step + " sleep = " + sleep + " heartRate = " + heartRate + " bp = " + bp);
        }
    }

    public MutableLiveData<HealthDaysToUpdate> getDaysToUpdateLiveData(){
        return dayToUpdateLiveData;
    }
}
