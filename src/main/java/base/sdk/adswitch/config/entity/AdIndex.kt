package base.sdk.adswitch.config.entity

/** Indexes of the configured ad positions. */
object AdIndex {
    /**
     * Used as the index of AdSwitchMgr.getPosId, which reads the key ad_pos_id_5.
     */
    const val INDEX_DIALOG_INFO_AD = 5
}
