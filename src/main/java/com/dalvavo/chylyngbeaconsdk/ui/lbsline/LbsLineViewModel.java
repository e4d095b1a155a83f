/*
 * Holds one LiveData string set to a fixed message at construction; LbsLineFragment observes it
 * but shows its own string resource.
 */
package com.dalvavo.chylyngbeaconsdk.ui.lbsline;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LbsLineViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public LbsLineViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("功能尚未開放！");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
