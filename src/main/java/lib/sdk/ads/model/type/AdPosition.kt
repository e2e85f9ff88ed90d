package lib.sdk.ads.model.type

/** An ad slot: the config key of its ad id and the id used when the config has none. */
enum class AdPosition(val key: String, val defaultId: Int) {
    /**
     * With no reward_ad_id in the preferences, AdConfig.getAdId answers 9016.
     */
    INDEX_REWARD_AD("reward_ad_id", 9016),
}
