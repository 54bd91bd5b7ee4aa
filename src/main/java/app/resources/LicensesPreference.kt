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

/**
 * Settings entry under the fixed key "KEY_LICENSES" that produces a nested screen of licence
 * entries.
 */
class LicensesPreference(launcherContext: LauncherContext) : SettingsPreference(launcherContext, "KEY_LICENSES") {
    /**
     * This preference supplies no title of its own; the getter always returns null.
     */
    override val title: String?
        get() = null

    /**
     * Builds a screen under this preference's key, adds one entry per library in the order below,
     * then attaches the result to parent and returns it.
     */
    override fun createEntry(parent: PreferenceScreen.Builder): PreferenceScreen {
        val builder = PreferenceScreen.Builder(parent, key)
        builder.titleRes = R.string.pref_licenses
        builder.collapseIcon = true
        // Parsed once and passed to every Apache-licensed entry below, so the centring span set on
        // it applies to each of them. setSpan throws IndexOutOfBoundsException if the parsed text
        // is shorter than 70 characters.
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
        // The only non-Apache entry: its MIT text is parsed separately and gets no centring span.
        jwt.text = Html.fromHtml(context.getString(R.string.license_mit_auth0))
        builder.addPreferenceItem(jwt)

        val kotlinSpannable = ExpandableTextPreference("license_kotlin")
        kotlinSpannable.titleRes = R.string.license_kotlin
        kotlinSpannable.summaryRes = R.string.license_kotlin_author
        kotlinSpannable.text = apacheSpannable
        builder.addPreferenceItem(kotlinSpannable)

        val launcher3Spannable = ExpandableTextPreference("license_launcher_3")
        launcher3Spannable.titleRes = R.string.license_launcher_3
        launcher3Spannable.summaryRes = R.string.license_launcher_3_author
        launcher3Spannable.text = apacheSpannable
        builder.addPreferenceItem(launcher3Spannable)

        val libsuSpannable = ExpandableTextPreference("license_libsu")
        libsuSpannable.titleRes = R.string.license_libsu
        libsuSpannable.summaryRes = R.string.license_libsu_author
        libsuSpannable.text = apacheSpannable
        builder.addPreferenceItem(libsuSpannable)

        val muzeiSpannable = ExpandableTextPreference("license_muzei")
        muzeiSpannable.titleRes = R.string.license_muzei
        muzeiSpannable.summaryRes = R.string.license_muzei_author
        muzeiSpannable.text = apacheSpannable
        builder.addPreferenceItem(muzeiSpannable)

        val modernPreferencesSpannable =
            ExpandableTextPreference("license_modern_android_preferences")
        modernPreferencesSpannable.titleRes = R.string.license_modern_android_preferences
        modernPreferencesSpannable.summaryRes = R.string.license_modern_android_preferences_author
        modernPreferencesSpannable.text = apacheSpannable
        builder.addPreferenceItem(modernPreferencesSpannable)

        val okHttp3Spannable = ExpandableTextPreference("license_ok_http")
        okHttp3Spannable.titleRes = R.string.license_ok_http
        okHttp3Spannable.summaryRes = R.string.license_ok_http_author
        okHttp3Spannable.text = apacheSpannable
        builder.addPreferenceItem(okHttp3Spannable)

        val roundedImageViewSpannable = ExpandableTextPreference("license_rounded_image_view")
        roundedImageViewSpannable.titleRes = R.string.license_rounded_image_view
        roundedImageViewSpannable.summaryRes = R.string.license_rounded_image_view_author
        roundedImageViewSpannable.text = apacheSpannable
        builder.addPreferenceItem(roundedImageViewSpannable)

        val plaidSpannable = ExpandableTextPreference("license_plaid")
        plaidSpannable.titleRes = R.string.license_rounded_plaid
        plaidSpannable.summaryRes = R.string.license_rounded_plaid_author
        plaidSpannable.text = apacheSpannable
        builder.addPreferenceItem(plaidSpannable)

        val timberSpannable = ExpandableTextPreference("license_timber")
        timberSpannable.titleRes = R.string.license_timber
        timberSpannable.summaryRes = R.string.license_timber_author
        timberSpannable.text = apacheSpannable
        builder.addPreferenceItem(timberSpannable)

        // The screen is attached to parent before returning, and the caller receives that same
        // instance.
        val screen = builder.build()
        parent.addPreferenceItem(screen)
        return screen
    }
}
