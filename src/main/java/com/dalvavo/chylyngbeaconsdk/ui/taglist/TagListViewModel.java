/*
 * Holds one LiveData string, empty at construction, that TagListFragment observes only to trigger
 * setting its heading.
 */
package com.dalvavo.chylyngbeaconsdk.ui.taglist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class TagListViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public TagListViewModel() {

        mText = new MutableLiveData<>();
        mText.setValue("");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
