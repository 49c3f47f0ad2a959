/*
 * Builds each JSON-RPC request from a fresh JsonRpcQuery, sends it through voyoAPI with enqueue,
 * and returns a new MutableLiveData that the matching callback fills when the reply or failure
 * arrives. Every method returns at once, and the returned LiveData holds no value until that
 * callback runs. Each call starts its own request with its own LiveData, so nothing is cached or
 * shared between calls. Most methods publish a Resource, while loadSectionPage publishes a bare
 * product list and loadGenres a bare list that can be null.
 */
package voyo.cme.net.voyo.api

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import voyo.cme.net.voyo.api.jsonrpc.BaseListResponse
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.CarouselParams
import voyo.cme.net.voyo.api.jsonrpc.JsonRpcQuery
import voyo.cme.net.voyo.api.jsonrpc.OrderBy
import voyo.cme.net.voyo.api.jsonrpc.Pagging
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.model.GridProductFilter
import voyo.cme.net.voyo.model.Resource

/**
 * voyoAPI is the only state held, so calls on one instance do not affect each other.
 */
class VoyoRepository(val voyoAPI: VoyoAPI){

    /**
     * Takes no parameters; SplashCallback publishes any HTTP reply as success, even when the body
     * is null.
     */
    fun loadSplash(): LiveData<Resource<List<BaseResponse>?>>{
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getSplash()).enqueue(SplashCallback(data))
        return data
    }

    /**
     * Takes no parameters; the whole home screen content comes back in a single Resource.
     */
    fun loadHomeScreenContent(): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getHomeScreenContent()).enqueue(HomeScreenContentCallback(data))
        return data
    }

    /**
     * methods and params go unchanged to getHomeScreenCarousel; CarouselsDataCallback turns an
     * HTTP error status into an error Resource.
     */
    fun loadCarouselsData(methods: List<String>, params: List<CarouselParams>): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getHomeScreenCarousel(methods, params)).enqueue(CarouselsDataCallback(data))
        return data
    }

    /**
     * The credentials go straight into the query, and the outcome is visible only through the
     * returned LiveData.
     */
    fun login(username: String, password: String): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().login(username, password)).enqueue(LoginCallback(data))
        return data
    }

    /**
     * Takes a token instead of credentials and publishes the result through TelekomLoginCallback.
     */
    fun loginTelekom(token: String): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().loginTelekom(token)).enqueue(TelekomLoginCallback(data))
        return data
    }
    
    /**
     * Takes a code instead of credentials and publishes the result through OrangeLoginCallback.
     */
    fun loginOrange(code: String): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().loginOrange(code)).enqueue(OrangeLoginCallback(data))
        return data
    }

    /**
     * session and itemsCount may both be null and are forwarded unchanged to getRecentlyWatched.
     */
    fun loadRecentlyWatchedScreen(session: String?, itemsCount: Int? = null): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getRecentlyWatched(session, itemsCount)).enqueue(RecentlyWatchedScreenCallback(data))
        return data
    }

    /**
     * Uses the same parameter handling as loadRecentlyWatchedScreen, but for the favorites query.
     */
    fun loadFavoritesScreen(session: String?, itemsCount: Int? = null): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getFavorites(session, itemsCount)).enqueue(FavoritesScreenCallback(data))
        return data
    }

    /**
     * offset defaults to null and is forwarded unchanged, so each further page needs its own call
     * and its own LiveData.
     */
    fun loadSection(sectionId: String, offset: Int? = null): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getSectionProducts(sectionId, offset)).enqueue(SectionCallback(data))
        return data
    }

    // Maps the selected sort option of the grid filter to a query ordering
    private fun getOrderByFromIndex(index: Int): OrderBy? {
        // Index 0 takes the flavor default, 1 and 2 pass ASC or DESC as OrderBy's first argument,
        // and 3 and 4 order by distributionStartTime. For example, 4 gives
        // OrderBy(distributionStartTime = "DESC"), while 5 or -1 gives null.
        return when(index) {
            0 -> OrderBy.getDefaultOrderByFlavor()
            1 -> OrderBy("ASC")
            2 -> OrderBy("DESC")
            3 -> OrderBy(distributionStartTime = "ASC")
            4 -> OrderBy(distributionStartTime = "DESC")
            else -> null
        }
    }

    /**
     * Unlike the other loaders, this publishes List<Product> directly, and a failure arrives as an
     * empty list rather than as an error.
     */
    fun loadSectionPage(sectionId: String, filter: GridProductFilter, offset: Int? = null): LiveData<List<Product>?> {
        val data = MutableLiveData<List<Product>?>()
        // With no active filter, only the sort order and offset are sent. Otherwise the selected
        // genre ids and year range are added, and the filter query is used instead.
        if(filter.isFilterInactive()) {
            voyoAPI.callService(JsonRpcQuery().getSectionProductsWithFilter(sectionId, getOrderByFromIndex(filter.getSelectedOrderOptionIndex()), offset)).enqueue(SectionPageCallback(data))
        } else {
            voyoAPI.callService(JsonRpcQuery().getFilterProducts(sectionId, filter.getSelectedGenreIds(), filter.getSelectedYearRangeValue(), getOrderByFromIndex(filter.getSelectedOrderOptionIndex()), offset)).enqueue(FilteredSectionPageCallback(data))
        }
        return data
    }

    /**
     * ignoreTree and orderBy default to null; ChildsProductsCallback reports an HTTP error status
     * as an error Resource.
     */
    fun loadChildsProducts(productId: Int, ignoreTree: String? = null, orderBy: OrderBy? = null): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getChildsProducts(productId, ignoreTree, orderBy)).enqueue(ChildsProductsCallback(data))
        return data
    }

    /**
     * HrCountryAvailabilityCallback publishes a copy of the parsed list rather than the body
     * itself.
     */
    fun loadHrCountryAvailability(productId: Int): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getHrProductAvailability(productId)).enqueue(HrCountryAvailabilityCallback(data))
        return data
    }

    /**
     * sectionId is a String here, while loadRelatedScreen takes an Int section id.
     */
    fun getListOfChannels(sectionId: String): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getListOfChannels(sectionId)).enqueue(ListOfChannelsCallback(data))
        return data
    }

    /**
     * active defaults to "N" rather than null, so getLinearSchedule receives "N" unless the caller
     * passes another value; day, shiftDay and onlyFutureItems default to null.
     */
    fun getSchedule(productId: Int, day: String? = null, active: String? = "N", shiftDay: Int? = null, onlyFutureItems: Boolean? = null): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getLinearSchedule(productId, day, active, shiftDay, onlyFutureItems)).enqueue(ScheduleCallback(data))
        return data
    }

    /**
     * All the product ids go into one request, so a single Resource covers the whole list.
     */
    fun getActiveSchedules(products: List<Int>): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getActiveSchedules(products)).enqueue(ActiveSchedulesCallback(data))
        return data
    }
    
    /**
     * Takes a single product id, and each status check is a new request.
     */
    fun getProductLiveStatus(productId: Int): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getProductLiveStatus(productId)).enqueue(ProductLiveStatusCallback(data))
        return data
    }

    /**
     * returnOverlays has no default, so a caller keeping the format defaults must pass it by name,
     * as in loadMedia(5, returnOverlays = null). The mediaId is sent as its decimal string, so 5
     * becomes "5".
     */
    fun loadMedia(mediaId: Int, mediaFormat: String = "SD-DASH", deliveryProtocol: String = "dash", returnOverlays: Boolean?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getMedia(mediaId.toString(), mediaFormat, deliveryProtocol, returnOverlays)).enqueue(MediaCallback(data))
        return data
    }

    /**
     * As in loadMedia, the numeric id is converted to a String before it reaches the query.
     */
    fun loadLinearMedia(mediaId: Int): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getLinearMedia(mediaId.toString())).enqueue(LinearMediaCallback(data))
        return data
    }

    /**
     * session may be null; it is forwarded with the product id to getProductDetail.
     */
    fun loadMovieDetailScreen(productId: Int, session: String?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getProductDetail(productId, session)).enqueue(MovieDetailScreenCallback(data))
        return data
    }

    /**
     * Both ids are required Ints here, unlike the String section id used elsewhere.
     */
    fun loadRelatedScreen(productId: Int, sectionId: Int): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getRelatedProducts(productId, sectionId)).enqueue(RelatedScreenCallback(data))
        return data
    }

    /**
     * Takes no parameters; MenuItemsCallback publishes an HTTP error status as success holding
     * null.
     */
    fun loadMenuItems(): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getMenuItems()).enqueue(MenuItemsCallback(data))
        return data
    }

    /**
     * session may be null and is forwarded unchanged.
     */
    fun loadUserAndSubscriptions(session: String?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getUserAndSubscriptions(session)).enqueue(UserAndSubscriptionsCallback(data))
        return data
    }

    /**
     * Unlike most of the session-taking methods here, session must be non-null.
     */
    fun logout(session: String): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().logout(session)).enqueue(LogoutCallback(data))
        return data
    }

    /**
     * Sends the isUserNameValid query, and the caller reads availability from the returned
     * Resource.
     */
    fun isUserNameAvailable(username: String): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().isUserNameValid(username)).enqueue(IsUserNameAvailableCallback(data))
        return data
    }

    /**
     * username has a default but comes before the required email, so a call that omits username
     * must name email, as in forgotPassword(email = x).
     */
    fun forgotPassword(username: String? = null, email: String): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().forgotPassword(username, email)).enqueue(ForgotPasswordCallback(data))
        return data
    }

    /**
     * sex and birthDate default to null, but country and vatNumber have no default, so a caller
     * that skips the first two must pass the rest by name.
     */
    fun registerUser(username: String, password: String, email: String, sex: String? = null, birthDate: String? = null, country: String?, vatNumber: String?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().registerUser(username, password, email, sex, birthDate, country, vatNumber)).enqueue(RegisterUserCallback(data))
        return data
    }

    /**
     * DevicesCallback turns an HTTP error status into an error Resource.
     */
    fun getDevices(session: String?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getDevices(session)).enqueue(DevicesCallback(data))
        return data
    }

    /**
     * deviceId is required, while session may be null.
     */
    fun removeDevice(session: String?, deviceId: Int): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().removeDevice(session, deviceId)).enqueue(RemoveDeviceCallback(data))
        return data
    }
    
    /**
     * Only the session is sent, and RegisterDeviceCallback publishes whatever body the reply
     * holds.
     */
    fun registerDevice(session: String?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().registerDevice(session)).enqueue(RegisterDeviceCallback(data))
        return data
    }

    /**
     * Every argument is nullable and is forwarded unchanged, in the same order, to getIsmPath.
     */
    fun getIsmPath(session: String?, productId: Int?, unitId: Int?, mediaId: String?, sectionId: String?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getIsmPath(session, productId, unitId, mediaId, sectionId)).enqueue(IsmPathCallback(data))
        return data
    }


    /**
     * Only the session is passed, to the prepareDeliveryKey query.
     */
    fun roPrepareKeyDelivery(session: String?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().prepareDeliveryKey(session)).enqueue(PrepareKeyDeliveryCallback(data))
        return data
    }

    /**
     * A null body from an error status reaches observers as success(null), as with most of these
     * callbacks.
     */
    fun isDeviceRegistered(session: String?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().isDeviceRegistered(session)).enqueue(IsDeviceRegisteredCallback(data))
        return data
    }

    /**
     * Takes productId first but passes session first to getUserAccess, so changing either
     * signature needs care with argument order.
     */
    fun hasUserAccess(productId: Int, session: String?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getUserAccess(session, productId)).enqueue(HasUserAccessCallback(data))
        return data
    }

    /**
     * Swaps the arguments the same way as hasUserAccess, this time into getUserAccessWithToken.
     */
    fun hasUserAccessWithToken(productId: Int, session: String?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().getUserAccessWithToken(session, productId)).enqueue(HasUserAccessWithTokenCallback(data))
        return data
    }

    /**
     * Calls callServiceListResponse instead of callService, and publishes a bare list that is null
     * both on failure and on an unsuccessful reply.
     */
    fun loadGenres(sectionId: Int? = null, withProduct: Boolean? = true): LiveData<List<BaseListResponse>?> {
        val data = MutableLiveData<List<BaseListResponse>?>()
        voyoAPI.callServiceListResponse(JsonRpcQuery().getGenreItems(sectionId, withProduct)).enqueue(GenresCallback(data))
        return data
    }

    /**
     * pagging may be null; query, sectionId and pagging are forwarded unchanged to search.
     */
    fun search(query: String, sectionId: String?, pagging: Pagging?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().search(query, sectionId, pagging)).enqueue(SearchCallback(data))
        return data
    }

    /**
     * An HTTP error status comes back as an error Resource here, unlike in removeFromFavorites.
     */
    fun addToFavorites(session: String?, id: Int?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().addFavorite(session, id)).enqueue(AddToFavoritesCallback(data))
        return data
    }
    
    /**
     * RemoveFromFavoritesCallback does not look at the status, so an error reply arrives as
     * success holding a null list.
     */
    fun removeFromFavorites(session: String?, id: Int?): LiveData<Resource<List<BaseResponse>?>> {
        val data = MutableLiveData<Resource<List<BaseResponse>?>>()
        voyoAPI.callService(JsonRpcQuery().removeFavorite(session, id)).enqueue(RemoveFromFavoritesCallback(data))
        return data
    }
}
