/*
 * Hands an event name to the given Analytics object, which writes it to Logcat.
 */
package common

import dralalio.launcher.core.Analytics

fun trackEvent(analytics: Analytics, event: String) = analytics.logEvent(event)
