/*
 * Holds one LiveData string, empty at construction; RangeFragment observes it but shows its own
 * string resource.
 */
package com.dalvavo.chylyngbeaconsdk.ui.range;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RangeViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public RangeViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
