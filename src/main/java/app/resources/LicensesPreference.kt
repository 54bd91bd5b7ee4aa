/*
 * Builds a nested settings screen that lists third-party licences as collapsible text entries.
 * createEntry opens a child PreferenceScreen.Builder under the parent and converts the licence
 * string resources from HTML into styled text. It then adds one ExpandableTextPreference per
 * library in a fixed order, builds the screen and attaches it to the parent. Every entry except
 * the JWT one shares a single Apache licence Spannable, while the JWT entry shows MIT text.
 */
package app.resources

import android.text.Html
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import de.Maxr1998.modernpreferences.PreferenceScreen
import de.Maxr1998.modernpreferences.preferences.ExpandableTextPreference

class LicensesPreference(launcherContext: LauncherContext) : SettingsPreference(launcherContext, "KEY_LICENSES") {
    /**
     * Returns null; the visible heading of the nested screen is set through builder.titleRes in
     * createEntry.
     */
    override val title: String?
        get() = null

    override fun createEntry(parent: PreferenceScreen.Builder): PreferenceScreen {
        val builder = PreferenceScreen.Builder(parent, key)
        builder.titleRes = R.string.pref_licenses
        builder.collapseIcon = true
        // The text is parsed once and wrapped as a mutable Spannable so that an AlignmentSpan can
        // be attached. The same instance is then given to every Apache-licensed entry below, so a
        // span added to it shows in all of them. setSpan throws IndexOutOfBoundsException if the
        // parsed text is shorter than 70 characters.
        val apacheSpannable: Spannable =
            SpannableString.valueOf(Html.fromHtml(context.getString(R.string.license_apache_20)))
        // Centre the first 70 characters of the Apache licence text
        apacheSpannable.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, 70, 0)

        val aosp = ExpandableTextPreference("license_aosp")
        aosp.titleRes = R.string.license_aosp
        aosp.summaryRes = R.string.license_aosp_author
        aosp.text = apacheSpannable
        builder.addPreferenceItem(aosp)

        val androidx = ExpandableTextPreference("license_androidx")
        androidx.titleRes = R.string.license_androidx
        androidx.summaryRes = R.string.license_androidx_author
        androidx.text = apacheSpannable
        builder.addPreferenceItem(androidx)

        val jwt = ExpandableTextPreference("license_jwt_decode")
        jwt.titleRes = R.string.license_jwt_decode
        jwt.summaryRes = R.string.license_jwt_decode_author
        // The MIT text is parsed separately for this entry alone and carries no centring span,
        // unlike the shared Apache text.
        jwt.text = Html.fromHtml(context.getString(R.string.license_mit_auth0))
        builder.addPreferenceItem(jwt)

        val kotlin = ExpandableTextPreference("license_kotlin")
        kotlin.titleRes = R.string.license_kotlin
        kotlin.summaryRes = R.string.license_kotlin_author
        kotlin.text = apacheSpannable
        builder.addPreferenceItem(kotlin)

        val launcher3 = ExpandableTextPreference("license_launcher_3")
        launcher3.titleRes = R.string.license_launcher_3
        launcher3.summaryRes = R.string.license_launcher_3_author
        launcher3.text = apacheSpannable
        builder.addPreferenceItem(launcher3)

        val libsu = ExpandableTextPreference("license_libsu")
        libsu.titleRes = R.string.license_libsu
        libsu.summaryRes = R.string.license_libsu_author
        libsu.text = apacheSpannable
        builder.addPreferenceItem(libsu)

        val muzei = ExpandableTextPreference("license_muzei")
        muzei.titleRes = R.string.license_muzei
        muzei.summaryRes = R.string.license_muzei_author
        muzei.text = apacheSpannable
        builder.addPreferenceItem(muzei)

        val modernPreferences =
            ExpandableTextPreference("license_modern_android_preferences")
        modernPreferences.titleRes = R.string.license_modern_android_preferences
        modernPreferences.summaryRes = R.string.license_modern_android_preferences_author
        modernPreferences.text = apacheSpannable
        builder.addPreferenceItem(modernPreferences)

        val okHttp3 = ExpandableTextPreference("license_ok_http")
        okHttp3.titleRes = R.string.license_ok_http
        okHttp3.summaryRes = R.string.license_ok_http_author
        okHttp3.text = apacheSpannable
        builder.addPreferenceItem(okHttp3)

        val roundedImageView = ExpandableTextPreference("license_rounded_image_view")
        roundedImageView.titleRes = R.string.license_rounded_image_view
        roundedImageView.summaryRes = R.string.license_rounded_image_view_author
        roundedImageView.text = apacheSpannable
        builder.addPreferenceItem(roundedImageView)

        val plaid = ExpandableTextPreference("license_plaid")
        plaid.titleRes = R.string.license_rounded_plaid
        plaid.summaryRes = R.string.license_rounded_plaid_author
        plaid.text = apacheSpannable
        builder.addPreferenceItem(plaid)

        val timber = ExpandableTextPreference("license_timber")
        timber.titleRes = R.string.license_timber
        timber.summaryRes = R.string.license_timber_author
        timber.text = apacheSpannable
        builder.addPreferenceItem(timber)

        // The built screen is attached to the parent builder and also returned to the caller.
        val screen = builder.build()
        parent.addPreferenceItem(screen)
        return screen
    }
}
