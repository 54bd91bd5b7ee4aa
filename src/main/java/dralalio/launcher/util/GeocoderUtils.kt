package dralalio.launcher.util

import android.os.Looper

object GeocoderUtils {
    /**
     * Geocoder providers answer through the calling thread's looper, so a worker thread gets one
     * before its first lookup.
     */
    fun prepare() {
        if (Looper.myLooper() == null) Looper.prepare()
    }
}
