package shared.core.base.common

/** Work put off until the guide is gone. */
interface Pending
