package shared.app.main.ui.home.player

/** Holds a home-page video player. */
interface PlayerHolder
