package app

/**
 * Where an upgrade offer is made from.
 */
enum class FeatureFlag {
    FEATURE_PREVIEW,
    SETTINGS
}
