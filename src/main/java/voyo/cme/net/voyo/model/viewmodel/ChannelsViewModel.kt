/*
 * Keeps the channel list for one section and replaces it only when the caller asks for a different
 * section. The first list comes from getListOfChannels, and later switches come from loadSection.
 */
package voyo.cme.net.voyo.model.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.model.Resource

class ChannelsViewModel(sectionId: Int) : ViewModel() {

    /**
     * Starts the first request at construction, with the section id converted to a string.
     */
    var channels: LiveData<Resource<List<BaseResponse>?>> = VoyoService.Singleton.INSTANCE.voyoRepository.getListOfChannels(sectionId.toString())
    var sectionId = sectionId

    /**
     * For example, built with 5, loadChannels(5) returns the first LiveData again, while
     * loadChannels(7) starts loadSection("7") and remembers 7.
     */
    fun loadChannels(newSectionId: Int): LiveData<Resource<List<BaseResponse>?>> {
        if (newSectionId != this.sectionId) {
            channels = VoyoService.Singleton.INSTANCE.voyoRepository.loadSection(newSectionId.toString())
            // The new id is stored only after the request starts, so repeating the same id reuses
            // this LiveData.
            this.sectionId = newSectionId
        }
        return channels
    }

}
