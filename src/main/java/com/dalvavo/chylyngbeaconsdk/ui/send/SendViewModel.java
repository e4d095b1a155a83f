/*
 * Holds one LiveData string that starts as a fixed notice message; nothing in this class changes
 * it after construction.
 */
package com.dalvavo.chylyngbeaconsdk.ui.send;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SendViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SendViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("功能尚未開放！");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
