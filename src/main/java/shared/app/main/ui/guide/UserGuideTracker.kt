package shared.app.main.ui.guide

import shared.app.main.stats.event.StatisticsApi

object UserGuideTracker {
    /** A guide click: [type] "1" try / "2" skip; [position] which control bought. */
    fun onGuideClick(type: String, position: String) {
        // One statistics event per click, carrying both arguments as its only fields.
        StatisticsApi.newEvent().apply {
            operationCode = "new_guide_page_a000"
            fields["type"] = type
            fields["position"] = position
        }.build().send()
    }
}
