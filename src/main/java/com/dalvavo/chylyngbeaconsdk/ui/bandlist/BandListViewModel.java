/*
 * Holds a text LiveData that starts as an empty string and exposes it to observers through the
 * read-only LiveData type.
 */
package com.dalvavo.chylyngbeaconsdk.ui.bandlist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BandListViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public BandListViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
