package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.JsonRpcQuery
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.model.GridProductFilter

class SectionViewModel: ViewModel(){

    var gridData: MutableLiveData<List<Product>?> = MutableLiveData()

    var onEnd: Boolean = false
    var loading: Boolean = false

    private var offset: Int = 0
    private var page: LiveData<List<Product>?>? = null
    /**
     * Fetches only when there is no data yet, so a screen that reattaches keeps the pages already
     * loaded.
     */
    fun init(sectionId: Int, sectionFilter: GridProductFilter): MutableLiveData<List<Product>?> {
        if (gridData.value.isNullOrEmpty()){
            return loadMore(sectionId, sectionFilter, true)
        }
        return gridData
    }

    fun loadMore(sectionId: Int, sectionFilter: GridProductFilter, refresh: Boolean): MutableLiveData<List<Product>?> {
       // A request in flight blocks further pages; a page shorter than 30 blocks them until a
       // refresh. A refresh always starts over, and the answer to an earlier request is dropped.
       if (refresh || (!loading && !onEnd)){
           if (refresh){
               reset()
           }

           loadingStart()
           val page = VoyoService.INSTANCE.voyoRepository.loadSectionPage(sectionId.toString(), sectionFilter, offset)
           this.page = page
           page.observeForever(object: Observer<List<Product>?>{
               override fun onChanged(t: List<Product>?) {
                   page.removeObserver(this)
                   if (page !== this@SectionViewModel.page) return
                   gotData(t)
                   loadingEnd()
               }
           })
        }
        return gridData
    }

    private fun gotData(products: List<Product?>?){
        if (products != null){
            val size = products.size
            // Offset grows by page size: pages of 30 then 12 give 30, then 42.
            offset += size
            // a page shorter than 30 items is the last one
            onEnd = size < JsonRpcQuery.PAGE_SIZE
            // The value holds every page loaded so far, so an observer that attaches later gets them all.
            gridData.value = (gridData.value ?: emptyList()) + products as List<Product>
        }
    }

    private fun loadingStart(){
        loading = true
    }

    private fun loadingEnd(){
        loading = false
    }

    private fun reset(){
        offset = 0
        onEnd = false
        // A null value makes init fetch again.
        gridData.value = null
    }

}
