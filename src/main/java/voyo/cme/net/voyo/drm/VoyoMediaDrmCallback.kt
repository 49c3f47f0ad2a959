package voyo.cme.net.voyo.drm

import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource

/**
 * Posts Widevine key requests to the licence URL (the access check's wvProxyUrl), through the given HTTP data source
 * factory or, with null, a default one.
 */
class VoyoMediaDrmCallback(licenseUrl: String, dataSourceFactory: HttpDataSource.Factory?) :
        MediaDrmCallback by HttpMediaDrmCallback(licenseUrl, dataSourceFactory ?: DefaultHttpDataSourceFactory("Voyo3"))
