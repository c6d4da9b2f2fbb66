/*
 * Builds an HTML page that shows the metro map and publishes it through htmlPage. load() runs one
 * chain in order: read the stored Metro, request the subway scheme with its change token, save the
 * model and cache its SVG when a new one arrives, read the cached SVG or the bundled asset, then
 * wrap it in HTML. The metro property is written by both the storage read and the save, so it
 * holds the model that the latest step produced.
 */
package ru.alsatia.reception.map.metro

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap

import io.reactivex.Single

import java.io.BufferedReader
import java.io.DataInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL

import javax.inject.Inject

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.map.metro.model.Metro
import ru.alsatia.reception.map.metro.model.api.MetroBody
import ru.alsatia.reception.network.services.CityService
import ru.alsatia.reception.tools.hs
import ru.alsatia.reception.utils.applySchedulersSingle

class MetroViewModel : BaseViewModel() {

    @Inject
    lateinit var city: CityService

    /**
     * Null until the first step of load() runs; replaced when a newly received scheme is saved.
     */
    var metro : Metro? = null
        private set

    private val metroStorage by lazy { MetroStorage(applicationContext) }

    private val htmlPageLiveData = MutableLiveData<String>()
    val htmlPage:LiveData<String> = htmlPageLiveData

    init {
        RecApplication.appComponent?.inject(this)
    }

    fun load() {
        isLoading = true
        addToDisposables(
            loadMetro()
                .flatMap{loadSubwayScheme(it)}
                .flatMap{ responce ->
                    if(responce.errorCode != 0) throw Exception(responce.errorMessage)

                    // Any result that is not a map is treated as nothing new, so the model read
                    // from storage is passed on unchanged.
                    if (responce.result is LinkedTreeMap<*,*>) {

                        // The untyped map goes through a JSON tree so that Gson can bind it to
                        // Metro.
                        val gson = Gson()
                        val metro = gson.fromJson(gson.toJsonTree(responce.result), Metro::class.java)

                        saveMetro(metro)
                    } else {
                        Single.just(metro)
                    }
                }
                .flatMap { loadSvg() }
                .map { getWrappedSvg(it) }
                .compose(applySchedulersSingle())
                .subscribe({
                               htmlPageLiveData.value = it
                               isLoading = false
                           },
                           {
                               onErrorOccurred(it.message ?: "")
                           })
        )
    }

    /**
     * Sends the stored model's changeToken in the request body.
     */
    private fun loadSubwayScheme(savedMetro:Metro) = city.getSubwayScheme(MetroBody(savedMetro.changeToken))

    private fun loadMetro() : Single<Metro> = Single.fromCallable{
        metroStorage.get().also{
            metro = it
            l("loaded metro", Gson().toJson(metro))
        }
    }

    private fun saveMetro(metro : Metro) : Single<Metro> = Single.fromCallable{
        metroStorage.save(metro)
        this.metro = metro
        l("saving metro")
        // cacheSvg runs inside this callable, so the download ends before loadSvg reads the file.
        // A null schemeUrl skips caching and keeps any earlier cached file.
        metro.schemeUrl?.apply{cacheSvg(this)}
        metro
    }

    private fun cacheSvg(svgUrl:String) {
        var writing = false
        try {
            DataInputStream(URL(svgUrl).openStream()).use { dis ->
                val buffer = ByteArray(1024)
                l("caching map","url = $svgUrl")
                // Marks that the output file may be partly written. Any failure from here on
                // deletes it, so loadSvg never reads a truncated map.
                writing = true
                FileOutputStream(File(mapFilePath)).use { fos ->
                    var length = 0
                    length = dis.read(buffer)
                    // read returns -1 at end of stream, which ends the loop.
                    while (length > 0) {
                        fos.write(buffer, 0, length)
                        length = dis.read(buffer)
                    }
                }
                writing = false
            }
        } catch (e: Exception) {
            if (writing) File(mapFilePath).delete()
            e.printStackTrace()
            le("error caching map", "url = $svgUrl\n${e.message}")
        }
    }

    // Uses the cached map when present, otherwise the bundled template
    private fun loadSvg() : Single<String> {
        return Single.fromCallable {
            val svg = StringBuilder()
            try {
                val mapFile = File(mapFilePath)
                if (mapFile.exists()){
                    l("cache found")
                   // The cached file is decoded as windows-1251, while the bundled asset below is
                   // read as UTF-8.
                   return@fromCallable hs.getFileContents(mapFile, "windows-1251")
                }

            } catch (e:Exception) {
                e.printStackTrace()
                // A failed cache read falls through to the bundled asset.
                le("error reading from cache", e.message)
            }

            try {
                val assetManager = applicationContext.assets
                val ims = assetManager.open(DEFAULT_SVG_NAME)
                val br = BufferedReader(InputStreamReader(ims, "UTF-8"))
                var s: String? = null
                s = br.readLine()
                while (s != null) {
                    // readLine drops line terminators, so the lines are joined with no separator.
                    svg.append(s)
                    s = br.readLine()
                }
                br.close()
            } catch (e: IOException) {
                e.printStackTrace()
                le("error reading default map", e.message)
                // When the asset cannot be read, the result is an empty string, which still
                // becomes a page with an empty body.
                return@fromCallable ""
            }
            svg.toString()
        }
    }

    private inline fun getWrappedSvg(svg:String) =
        """<HTML><HEAD><script src="file:///android_asset/d3.min.js" type="text/javascript"></script><script src="file:///android_asset/jquery-3.4.1.min.js" type="text/javascript"></script><script src="file:///android_asset/metro.js" type="text/javascript"></script></HEAD><body>$svg</body></HTML>"""

    private val mapFilePath : String
        inline get() {
            val filesDir = applicationContext.filesDir
            // SVG_NAME begins with a slash, so this gives the files directory path followed by
            // /map_svg.svg.
            return "${filesDir.absolutePath}${SVG_NAME}"
        }

    private fun l(s:String, info:String? = null)= UiLog.i("metro", s, info)
    private fun le(s:String, info:String? = null)= UiLog.e("metro", s, info)

    companion object {
        const val SVG_NAME = "/map_svg.svg"
        const val DEFAULT_SVG_NAME = "tpl_map.svg"
    }
}
