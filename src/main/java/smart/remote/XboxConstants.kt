/*
 * Holds the preference key names under which the console's pairing data and last-used device are
 * stored. Each key is a private constant exposed through a companion getter, so every reader and
 * writer of those preferences uses the same strings.
 */
package smart.remote

class XboxConstants {
    companion object{
        private const val SECRET_KEY  = "xbox_secret"
        private const val LIVE_ID_KEY = "xbox_live_id"
        private const val PUBLIC_KEY_KEY = "xbox_public_key"
        /**
         * Key for the pairing expiry time in epoch milliseconds, which the session writes after
         * saving its parameters and compares against the clock.
         */
        private const val CERT_EXP_KEY = "xbox_cert_exp_date"
        private const val LAST_DEVICE_NAME_KEY = "xbox_last_device_name"
        private const val LAST_DEVICE_IP_KEY  = "xbox_last_device_ip"

        fun getLastDeviceIpKey(): String {
            return LAST_DEVICE_IP_KEY
        }

        fun getCertExpKey(): String {
            return CERT_EXP_KEY;
        }

        fun getLastDeviceNameKey(): String {
            return LAST_DEVICE_NAME_KEY;
        }

        fun getLiveIdKey(): String {
            return LIVE_ID_KEY
        }

        fun getPublicKeyKey(): String {
            return PUBLIC_KEY_KEY
        }

        fun getSecretKey(): String {
            return SECRET_KEY
        }
    }
}
