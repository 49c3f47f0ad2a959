package voyo.cme.net.voyo.api.jsonrpc

import android.os.Build
import com.google.gson.Gson
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.util.Profile

/**
 * One JSON-RPC batch for json.php. Each builder adds its call(s) and returns this query, and
 * Retrofit sends toString(), the batch as a JSON array of {jsonrpc, method, params, id}. The
 * server answers in the order of the calls, so callers read the responses by index.
 */
class JsonRpcQuery {

    private val calls = mutableListOf<BaseRequest>()

    companion object {
        /** Products per page; SectionViewModel and SearchViewModel take a shorter page as the last. */
        const val PAGE_SIZE = 30

        /** The method of the user's recently watched titles, also named by the home carousel of them. */
        const val RECENTLY_WATCHED = "getRecentlyWatched"
    }

    private fun call(method: String, params: Params? = null): JsonRpcQuery {
        calls.add(ServiceCall(method, params, calls.size + 1))
        return this
    }

    // Covers come in the size the app stored at start ("WIDTHxHEIGHT").
    private fun coverSize() = ImageSize(posterImage = VoyoApplication.getCoverSizeString())

    // HOME

    fun getSplash() = call("getSplash")

    fun getHomeScreenContent() = call("getHomeScreenContent")

    /**
     * One call per carousel: the method and params each carousel descriptor of the home content
     * named, in the same order.
     */
    fun getHomeScreenCarousel(methods: List<String>, params: List<CarouselParams>): JsonRpcQuery {
        methods.forEachIndexed { i, method ->
            val carousel = params.getOrNull(i)
            call(method, Params(productsShowAs = carousel?.productsShowAs, paging = carousel?.paging,
                    sectionId = carousel?.sectionId?.toString(), imageSize = coverSize(), session = VoyoApplication.session))
        }
        return this
    }

    fun getMenuItems() = call("getMenuItems", Params(icons = true))

    fun getGenreItems(sectionId: Int?, withProduct: Boolean?) =
            call("getGenres", Params(sectionId = sectionId?.toString(), withProduct = withProduct))

    // SIGN IN AND USERS

    fun login(username: String, password: String) = call("login", Params(username = username, password = password))

    /**
     * Operator sign-ins go through the operator callback, with the operator's token or code.
     */
    fun loginTelekom(token: String): JsonRpcQuery {
        calls.add(RoOperatorServiceCall(params = RoOperatorParams(token = token, oauthProvider = "telekom"), id = calls.size + 1))
        return this
    }

    fun loginOrange(code: String): JsonRpcQuery {
        calls.add(RoOperatorServiceCall(params = RoOperatorParams(code = code, oauthProvider = "orange"), id = calls.size + 1))
        return this
    }

    fun logout(session: String) = call("logout", Params(session = session))

    /**
     * [0] tells whether the session is valid, [1] holds the user with the subscription.
     */
    fun getUserAndSubscriptions(session: String?) =
            call("isSessionValid", Params(session = session)).call("getUser", Params(session = session))

    fun isUserNameValid(username: String) = call("isUsernameAvailable", Params(username = username))

    fun forgotPassword(username: String?, email: String) =
            call("forgotPassword", Params(username = username, email = email))

    fun registerUser(username: String, password: String, email: String, sex: String?, birthDate: String?, country: String?, vatNumber: String?) =
            call("registerUser", Params(username = username, password = password, email = email, sex = sex,
                    birthDate = birthDate, country = country, vatNumber = vatNumber))

    // DEVICES

    fun getDevices(session: String?) = call("getDevices", Params(session = session))

    fun removeDevice(session: String?, deviceId: Int) = call("removeDevice", Params(session = session, deviceId = deviceId))

    fun registerDevice(session: String?) = call("registerDevice", Params(session = session,
            dCode = Profile.deviceId, dName = "${Build.MANUFACTURER} ${Build.MODEL}", dHash = Profile.deviceHash))

    fun isDeviceRegistered(session: String?) = call("isDeviceRegistered", Params(session = session, dHash = Profile.deviceHash))

    // PRODUCTS

    fun getSectionProducts(sectionId: String, offset: Int?) =
            call("getSectionProducts", Params(sectionId = sectionId, paging = Pagging(offset, PAGE_SIZE), imageSize = coverSize()))

    fun getSectionProductsWithFilter(sectionId: String, orderBy: OrderBy?, offset: Int?) =
            call("getSectionProducts", Params(sectionId = sectionId, orderBy = orderBy, paging = Pagging(offset, PAGE_SIZE),
                    imageSize = coverSize()))

    /**
     * No genre id (all genres) or an empty year range (all years) leaves that filter out.
     */
    fun getFilterProducts(sectionId: String, genreIds: List<Int>, yearRange: String, orderBy: OrderBy?, offset: Int?) =
            call("getSectionProducts", Params(sectionId = sectionId, genreId = genreIds.takeIf { it.isNotEmpty() },
                    yearRange = yearRange.takeIf { it.isNotEmpty() }, orderBy = orderBy, paging = Pagging(offset, PAGE_SIZE),
                    imageSize = coverSize()))

    fun getChildsProducts(productId: Int, ignoreTree: String?, orderBy: OrderBy?) =
            call("getChildProducts", Params(productId = productId, ignoreTreeOrderForEpisodes = ignoreTree, orderBy = orderBy,
                    imageSize = coverSize()))

    /**
     * Without a session only the detail is asked for; with one, [1] tells whether this device is
     * registered.
     */
    fun getProductDetail(productId: Int, session: String?): JsonRpcQuery {
        call("getProductDetail", Params(productId = productId, session = session, imageSize = coverSize()))
        return if (session.isNullOrEmpty()) this else isDeviceRegistered(session)
    }

    fun getRelatedProducts(productId: Int, sectionId: Int) =
            call("getRelatedProducts", Params(productId = productId, sectionId = sectionId.toString(), imageSize = coverSize()))

    fun getHrProductAvailability(productId: Int) = call("getProductAvailability", Params(productId = productId))

    fun search(query: String, sectionId: String?, pagging: Pagging?) =
            call("search", Params(query = query, sectionId = sectionId, paging = pagging, imageSize = coverSize()))

    fun getRecentlyWatched(session: String?, itemsCount: Int?) =
            call(RECENTLY_WATCHED, Params(session = session, itemsCount = itemsCount, imageSize = coverSize()))

    fun getFavorites(session: String?, itemsCount: Int?) =
            call("getFavorites", Params(session = session, itemsCount = itemsCount, imageSize = coverSize()))

    fun addFavorite(session: String?, id: Int?) = call("addFavorite", Params(session = session, id = id))

    fun removeFavorite(session: String?, id: Int?) = call("removeFavorite", Params(session = session, id = id))

    // LIVE TV

    fun getListOfChannels(sectionId: String) = call("getListOfChannels", Params(sectionId = sectionId))

    fun getLinearSchedule(productId: Int, day: String?, active: String?, shiftDay: Int?, onlyFutureItems: Boolean?) =
            call("getLinearSchedule", Params(productId = productId, day = day, active = active, shiftDay = shiftDay,
                    onlyFutureItems = onlyFutureItems))

    /**
     * One schedule call per channel asking only for the show on air, so response i belongs to
     * products[i].
     */
    fun getActiveSchedules(products: List<Int>): JsonRpcQuery {
        products.forEach { call("getLinearSchedule", Params(productId = it, active = "Y")) }
        return this
    }

    fun getProductLiveStatus(productId: Int) = call("getProductLiveStatus", Params(productId = productId))

    // PLAYBACK

    /**
     * The session lets the server put the licence token into the location's drmUrl.
     */
    fun getMedia(mediaId: String, mediaFormat: String, deliveryProtocol: String, returnOverlays: Boolean?) =
            call("getMedia", Params(mediaId = mediaId, mediaFormat = listOf(mediaFormat), deliveryProtocol = listOf(deliveryProtocol),
                    returnOverlays = returnOverlays, session = VoyoApplication.session))

    fun getLinearMedia(mediaId: String) =
            call("getMedia", Params(mediaId = mediaId, type = "LINEAR", session = VoyoApplication.session))

    /**
     * Asks for the messages to show when access is denied.
     */
    fun getUserAccess(session: String?, productId: Int) =
            call("hasUserAccess", Params(session = session, productId = productId, returnErrorMsg = true,
                    wvModularProxyUrlWithToken = true))

    fun getUserAccessWithToken(session: String?, productId: Int) =
            call("hasUserAccess", Params(session = session, productId = productId, wvModularProxyUrlWithToken = true))

    fun getIsmPath(session: String?, productId: Int?, unitId: Int?, mediaId: String?, sectionId: String?) =
            call("getIsmPath", Params(session = session, productId = productId, unitId = unitId, mediaId = mediaId,
                    sectionId = sectionId))

    fun prepareDeliveryKey(session: String?) = call("prepareKeyDelivery", Params(session = session))

    /**
     * The batch as the JSON array Retrofit puts into the jsonrpc query parameter.
     */
    override fun toString(): String = Gson().toJson(calls)
}
