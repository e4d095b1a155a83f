/*
 * Holds one LiveData string, empty at construction, that SensorFragment observes only to trigger
 * setting its heading.
 */
package com.dalvavo.chylyngbeaconsdk.ui.sensorlist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SensorViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SensorViewModel() {

        mText = new MutableLiveData<>();
        mText.setValue("");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
