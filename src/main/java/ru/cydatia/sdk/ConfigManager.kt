/*
 * Holds the SDK's configuration as a map of keys to validated entries, seeded with built-in
 * defaults and overridden by server-supplied values that are cached in shared preferences. Call
 * init first: it opens the preferences, loads or creates a persistent app id, and reapplies cached
 * server values if their expiry has not passed. applyDynamicConfig updates the in-memory entries
 * and writes the same values, an expiry time and a list of ignored data types to storage. Both
 * load and apply log failures instead of throwing.
 */
package ru.cydatia.sdk

import android.content.Context
import android.content.SharedPreferences

import com.belneria.hierarchy.fingerprint.ConfigEntry
import com.belneria.hierarchy.fingerprint.ConfigValidators
import com.belneria.hierarchy.fingerprint.CybertonicaListener
import com.belneria.hierarchy.fingerprint.IdGenerator
import com.belneria.hierarchy.fingerprint.JsonUtils
import com.belneria.hierarchy.fingerprint.Logger
import com.belneria.hierarchy.fingerprint.TimingTracker

import org.json.JSONException
import org.json.JSONObject

import ru.cydatia.sdk.ConfigurationKey.*
import ru.cydatia.sdk.exc.InvalidConfigurationException

internal object ConfigManager {
    @JvmStatic
    val sessionId: String = IdGenerator.generateSessionId()

    /**
     * Assigned only in init; applyDynamicConfig before init fails inside its try block and is only
     * logged.
     */
    private lateinit var preferences: SharedPreferences
    @JvmStatic
    var userId: String? = null
    @JvmStatic
    var appId: String? = null
        private set
    var clientId: String? = null
    var listener: CybertonicaListener? = null

    /**
     * Built once from defaults; later changes go through each entry's setValue, so the map's key
     * set never changes.
     */
    private val configuration: Map<ConfigurationKey, ConfigEntry> = defaultConfiguration()

    /**
     * Data types added through [ignoreType]
     */
    @JvmStatic
    val ignoredTypes: MutableSet<Cybertonica.Type> = mutableSetOf()

    /**
     * Returns config value by specified key
     * @param key config key
     * @return config value
     */
     @JvmStatic
     fun getConfigValue(key: ConfigurationKey): String = configuration[key]!!.value

    /**
     * Initialize configuration data with storage data
     * @param context context
     */
     @JvmStatic
     fun init(context: Context) {
        TimingTracker.getInstance().startStep("init_cfg_spref")
        // The preferences file is private to the app and holds both the app id and the cached
        // dynamic configuration.
        preferences = context.getSharedPreferences("CybertonicaSPref", Context.MODE_PRIVATE)
        TimingTracker.getInstance().endStep("init_cfg_spref")

        TimingTracker.getInstance().startStep("init_cfg_app_id")
        // Each start/end pair must use the same step name so TimingTracker can pair them.
        appId = loadAppId()
        TimingTracker.getInstance().endStep("init_cfg_app_id")

        TimingTracker.getInstance().startStep("init_cfg_dyn_cfg")
        loadDynamicConfig()
        TimingTracker.getInstance().endStep("init_cfg_dyn_cfg")
    }

    /**
     * Applies the dynamic configuration contained in the given data and stores it
     * @param data JSON object holding the configuration
     */
     @JvmStatic
     @Throws(JSONException::class)
     fun applyDynamicConfig(data: JSONObject) {
        // Without a "config" object nothing changes; if present, "config_ttl" and "ignored_data"
        // are also required, or the exception is logged.
        if (!data.has("config")) return

        try {
            val currentTime = System.currentTimeMillis()
            val configTtl = data.getLong("config_ttl")
            // The TTL is added to milliseconds, so a TTL of 3600000 received at time 1000 gives an
            // expiry of 3601000.
            val configExpirationTime = currentTime + configTtl

            preferences.edit().apply {
                putLong("CYBERTONICA_CONFIG_EXPIRATION_T", configExpirationTime)
                // Stored types are added to ignoredTypes only when loadDynamicConfig runs during a
                // later init.
                val ignoredData = JsonUtils.jsonArrayToStringSet(data.getJSONArray("ignored_data"))
                putStringSet("CYBERTONICA_IGNORED_DATA", ignoredData)

                val configData = data.getJSONObject("config")
                configData.keys().forEach {
                    val configValue = configData.getString(it)
                    // valueOf throws for a name that is not a ConfigurationKey, and setConfigValue
                    // can throw if the validator rejects the value; entries updated before that
                    // keep their new values but apply() is not reached, so nothing is written.
                    val configKey = ConfigurationKey.valueOf(it)
                    setConfigValue(configKey, configValue)
                    // Stored under the key's enum name, which is the name loadDynamicConfig looks
                    // up.
                    putString(it, configValue)
                }
                apply()
            }
        } catch (e: Exception) {
            Logger.logException("Cannot apply dynamic configuration", e)
        }
    }

    @JvmStatic
    @Throws(InvalidConfigurationException::class)
    fun setConfigValue(key: ConfigurationKey, value: String) {
        // The entry's validator decides whether the value is accepted, for example a positive long
        // for timeouts.
        configuration[key]!!.setValue(value)
    }

    @JvmStatic
    fun ignoreType(type: Cybertonica.Type) {
        ignoredTypes.add(type)
    }

    @JvmStatic
    val isDebugLogEnabled: Boolean
        get() {
            val d = configuration[ConfigurationKey.DEBUG_LOG]
            // True only for the exact string "enabled"; a missing entry counts as disabled.
            return d != null && d.value == "enabled"
        }

    private fun defaultConfiguration(): Map<ConfigurationKey, ConfigEntry> {

        val defaultConfig = mutableListOf(
            ConfigEntry(SERVER_BASE_URL, "https://session.sdk-host.example", ConfigValidators.anyValueValidator()),
            ConfigEntry(SERVER_FINGERPRINT_SUFFIX, "/v3/fingerprint", ConfigValidators.anyValueValidator()),
            ConfigEntry(SERVER_TRACKING_SUFFIX, "/v3/tracking", ConfigValidators.anyValueValidator()),
            ConfigEntry(SERVER_LOGEVENT_SUFFIX, "/v2/logevent", ConfigValidators.anyValueValidator()),
            ConfigEntry(SERVER_CONNECTION_TIMEOUT, "30", ConfigValidators.positiveLongValidator()),
            ConfigEntry(SERVER_READ_TIMEOUT, "30", ConfigValidators.positiveLongValidator()),

            ConfigEntry(MAX_REQUEST_DELAY, "10", ConfigValidators.positiveLongValidator()),
            ConfigEntry(MAX_RETRIES_COUNT, "5", ConfigValidators.positiveLongValidator()),
            ConfigEntry(FINGERPRINT_MIN_INTERVAL, "14400", ConfigValidators.positiveLongValidator()),
            ConfigEntry(TRACKING_MIN_INTERVAL, "10", ConfigValidators.positiveLongValidator()),
            ConfigEntry(TRACKING_MAX_INTERVAL, "60", ConfigValidators.positiveLongValidator()),
            ConfigEntry(SENSORS_INTERVAL, "3", ConfigValidators.positiveLongValidator()),

            ConfigEntry(SENSORS_ACCURACY_THRESHOLD, "0.01", ConfigValidators.nonNegativeDoubleValidator()),
            ConfigEntry(LOG_SENT_DATA, "disabled", ConfigValidators.enabledDisabledValidator()),
            ConfigEntry(DEBUG_LOG, "disabled", ConfigValidators.enabledDisabledValidator())
        )

        // Keyed by each entry's own key, so lookups by ConfigurationKey find the matching default.
        return defaultConfig.associateBy { it.key }
    }

    private fun loadAppId(): String {
        // A stored null is treated like a missing id, and a new one is generated and saved.
        if (preferences.contains("app_id")) {
            val storedAppId = preferences.getString("app_id", null)
            if (storedAppId != null) return storedAppId
        }
        // Generated once per install and persisted, unlike sessionId, which is regenerated each
        // time the process starts.
        val newAppId = IdGenerator.generateSessionId()
        preferences.edit().putString("app_id", newAppId).apply()
        return newAppId
    }

    private fun loadDynamicConfig() {
        try {
            val currentTime = System.currentTimeMillis()
            val configExpirationTime = preferences.getLong("CYBERTONICA_CONFIG_EXPIRATION_T", 0)
            // With no stored expiry the default 0 is always in the past, so cached values are
            // skipped and the defaults stay in effect.
            if (configExpirationTime < currentTime) return

            // Keys without a stored string keep their default value; one rejected value stops the
            // loop and the rest are not restored.
            ConfigurationKey.values().toList().forEach { key ->
                if (!preferences.contains(key.name)) return@forEach
                val value = preferences.getString(key.name, null) ?: return@forEach
                setConfigValue(key, value)
            }

            val ignoredData = preferences.getStringSet("CYBERTONICA_IGNORED_DATA", null)

            // A name with no matching Type throws and leaves later names not ignored. Earlier ones
            // stay ignored.
            ignoredData?.map { Cybertonica.Type.valueOf(it) }?.forEach { ignoreType(it) }
        } catch (e: Exception) {
            Logger.logException("cannot read dyn config from storage", e)
        }
    }
}
