package app.resources

/**
 * The settings screens' name for [app.FeatureFlag].
 */
typealias Origin = app.FeatureFlag
