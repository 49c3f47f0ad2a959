/*
 * Lets a ViewModelProvider build a SearchViewModel with the query, optional section id and
 * optional offset held here.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class SearchViewModelFactory(val query: String, val sectionId: String?, val offset: Int?) : ViewModelProvider.Factory{

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass == SearchViewModel::class.java){
            return SearchViewModel(query, sectionId, offset) as T
        }

        // Other classes recurse with SearchViewModel's class.
        return create(SearchViewModel::class.java) as T
    }
}
