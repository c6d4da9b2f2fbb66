/*
 * Supplies Google Maps with 256-pixel tiles from a fixed tile server, putting each tile's x, y and
 * zoom into the URL template; a malformed URL is logged and yields null.
 */
package ru.alsatia.reception.map.google

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.MalformedURLException
import java.net.URL

class DoubleGisTileProvider : UrlTileProvider(SIZE, SIZE) {

    companion object {
        private const val SIZE = 256
        private const val API = "http://tile0.maps.2gis.com/tiles?x=%1\$d&y=%2\$d&z=%3\$d&v=1"
    }

    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        return try {
            URL(String.format(API, x, y, zoom))
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            null
        }
    }
}
