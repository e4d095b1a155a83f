/*
 * Holds one string LiveData, starting empty, that the fragment observes only as a trigger to set
 * its title.
 */
package com.dalvavo.chylyngbeaconsdk.ui.xyposition;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class XYpositionViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public XYpositionViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("");
    }
    public LiveData<String> getText() {
        return mText;
    }
}
