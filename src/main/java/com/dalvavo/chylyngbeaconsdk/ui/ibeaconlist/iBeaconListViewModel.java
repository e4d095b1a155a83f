/*
 * Holds a text LiveData that starts as an empty string. The fragment observes it only as a trigger
 * to set its label.
 */
package com.dalvavo.chylyngbeaconsdk.ui.ibeaconlist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class iBeaconListViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public iBeaconListViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
