/*
 * Maps a remote category and a manufacturer name to the remote implementations that support them.
 * Each findRemotes call builds a fresh list and resets the shared enabled flag, and addRemote sets
 * that flag whenever it appends an entry. Only the manufacturer is normalized before checks run in
 * a fixed order.
 */
package app.remote5

import app.dialog.ElvoViaController
import app.calnevan.remote.CalneVanRemote
import app.hot.HotRemote
import app.remote.sky.SkyConnectionPresenter
import app.remote6.RemoteController
import app.roku.RokuRemoteAdapter
import app.tvremote2.AndroidTvRemote
import com.welvazo.generalremotelib.frags.actualremote.elvovia.adapters.appletv.AppleTvRemote
import remote.connect.PanasonicRemote
import remote.webos.WebOsRemoteAdapter
import smart.remote.ElvoViaConnection
import tvremote.SamsungRemote
import java.util.Locale

class RemoteRegistry {
    companion object {

        /**
         * Shared through the companion object, this holds true only when the latest findRemotes
         * call returned at least one remote.
         */
        var enabled = false
        private fun addRemote(list: ArrayList<ElvoVia<*>>, remote: ElvoVia<*>) {
            list.add(remote)
            enabled = true
        }

        /**
         * The category is compared exactly and is case-sensitive, while the manufacturer is
         * lowercased and stripped. So category "cable" with manufacturer "Tata Sky" gives
         * "tatasky" and matches the Sky check.
         */
        fun findRemotes(remoteCategory: String, remoteManufacture: String): List<ElvoVia<*>> {
            val result = ArrayList<ElvoVia<*>>()
            enabled = false
            val m = normalize(remoteManufacture)

            if ("tv" == remoteCategory && "lg" == m) addRemote(result, WebOsRemoteAdapter())

            val samsung = SamsungRemote
            // These companion values are compared as they are, against the already normalized
            // manufacturer.
            if (samsung.deviceType == remoteCategory && samsung.vendor == m) {
                addRemote(result, SamsungRemote())
            }
            if ("tv" == remoteCategory && "panasonic" == m) addRemote(result, PanasonicRemote())
            if ((("tv" == remoteCategory) || ("cable" == remoteCategory)) && "garralia" == m) {
                addRemote(result, ElvoViaController())
            }

            val calneVan = CalneVanRemote
            if (calneVan.tvBoxType == remoteCategory && calneVan.amazonManufacturer == m) {
                addRemote(result, CalneVanRemote())
            }


            if ("tv_box" == remoteCategory && "apple" == m) addRemote(result, AppleTvRemote())

            if ("cable" == remoteCategory && "hot" == m) addRemote(result, HotRemote())
            if ("cable" == remoteCategory && "roku" == m) addRemote(result, RokuRemoteAdapter())
            if ("cable" == remoteCategory && ("sky" == m || "tatasky" == m)) {
                // The presenter receives the normalized name, either "sky" or "tatasky".
                addRemote(result, SkyConnectionPresenter(m))
            }

            val atv = AndroidTvRemote
            // Brands from the list are normalized the same way, so spaces, underscores and case in
            // the list do not block a match.
            if (atv.getDeviceTypes().contains(remoteCategory) &&
                normalizeAll(atv.getBrands()).contains(m)
            ) {
                addRemote(result, AndroidTvRemote())
            }



            if ("tv_box" == remoteCategory) {
                // The Amazon manufacturer and "apple" are kept out of the generic tv_box remote,
                // so those brands get only their own adapters even if RemoteController.brands
                // lists them.
                if (m != calneVan.amazonManufacturer && m != "apple" &&
                    normalizeAll(RemoteController.brands).contains(m)
                ) addRemote(result, RemoteController())
            }

            if ("game" == remoteCategory) {
                // "Xbox One" and "xbox_one" both normalize to "xboxone".
                if ("xboxone" == m) addRemote(result, ElvoViaConnection())
            }

            // Several remotes can match, for example a tv_box brand found by both the Android TV
            // and generic checks. They are returned in check order, and the list is empty when
            // nothing matches.
            return result
        }

        private fun normalizeAll(ss: Array<String>): ArrayList<String> {
            return ss.mapTo(ArrayList()) { normalize(it) }
        }

        /**
         * Lowercases with the default locale and removes only underscores and spaces. Hyphens and
         * other punctuation remain.
         */
        private fun normalize(s: String): String = s.lowercase(Locale.getDefault()).replace("_", "").replace(" ", "")
    }
}
