/*
 * Keeps page state in a ViewModel: plain Integer fields for the current and previous page, plus
 * observable LiveData for title, page index and page count.
 */
package com.renvovia.voyo.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SharedViewModel extends ViewModel {
    public Integer currentPage;

    /**
     * The chained assignment sets currentPage to 0, then previousPage to that value, so neither
     * starts null.
     */
    public Integer previousPage = currentPage = 0;

    public final MutableLiveData<String> title;

    public final MutableLiveData<Integer> pageIndex = new MutableLiveData<>();


    public final  MutableLiveData<Integer> pageCount = new MutableLiveData<>();

    public SharedViewModel() {
        title = new MutableLiveData<>();
    }

    public final void setPageIndex(Integer page) {
        pageIndex.j(page);
    }
}
