package app.resources

import android.text.Html
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import de.Maxr1998.modernpreferences.preferences.TtVH3zKmQZwN43UGFVgJR5rbPQxOq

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
        builder.NLAGy4qPQGmaXiD(R.string.pref_licenses)
        builder.l0JW5OQmdpFtFEVTyIuMR(true)
        // Parsed once and passed to every Apache-licensed entry below, so the centring span set on
        // it applies to each of them. setSpan throws IndexOutOfBoundsException if the parsed text
        // is shorter than 70 characters.
        val apacheSpannable: Spannable =
            SpannableString.valueOf(Html.fromHtml(context.getString(R.string.license_apache_20)))
        // Centre the first 70 characters of the Apache licence text
        apacheSpannable.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, 70, 0)

        val aosp = TtVH3zKmQZwN43UGFVgJR5rbPQxOq("license_aosp")
        aosp.NLAGy4qPQGmaXiD(R.string.license_aosp)
        aosp.YcbqVs24fXVFich7U68c(R.string.license_aosp_author)
        aosp.cTPZe4aGWZhU6uqOqEzMr8s8p(apacheSpannable)
        builder.zCSx5DGC9kHRFQJLGJ(aosp)

        val androidx = TtVH3zKmQZwN43UGFVgJR5rbPQxOq("license_androidx")
        androidx.NLAGy4qPQGmaXiD(R.string.license_androidx)
        androidx.YcbqVs24fXVFich7U68c(R.string.license_androidx_author)
        androidx.cTPZe4aGWZhU6uqOqEzMr8s8p(apacheSpannable)
        builder.zCSx5DGC9kHRFQJLGJ(androidx)

        val jwt = TtVH3zKmQZwN43UGFVgJR5rbPQxOq("license_jwt_decode")
        jwt.NLAGy4qPQGmaXiD(R.string.license_jwt_decode)
        jwt.YcbqVs24fXVFich7U68c(R.string.license_jwt_decode_author)
        // The only non-Apache entry: its MIT text is parsed separately and gets no centring span.
        jwt.cTPZe4aGWZhU6uqOqEzMr8s8p(Html.fromHtml(context.getString(R.string.license_mit_auth0)))
        builder.zCSx5DGC9kHRFQJLGJ(jwt)

        val kotlinSpannable = TtVH3zKmQZwN43UGFVgJR5rbPQxOq("license_kotlin")
        kotlinSpannable.NLAGy4qPQGmaXiD(R.string.license_kotlin)
        kotlinSpannable.YcbqVs24fXVFich7U68c(R.string.license_kotlin_author)
        kotlinSpannable.cTPZe4aGWZhU6uqOqEzMr8s8p(apacheSpannable)
        builder.zCSx5DGC9kHRFQJLGJ(kotlinSpannable)

        val launcher3Spannable = TtVH3zKmQZwN43UGFVgJR5rbPQxOq("license_launcher_3")
        launcher3Spannable.NLAGy4qPQGmaXiD(R.string.license_launcher_3)
        launcher3Spannable.YcbqVs24fXVFich7U68c(R.string.license_launcher_3_author)
        launcher3Spannable.cTPZe4aGWZhU6uqOqEzMr8s8p(apacheSpannable)
        builder.zCSx5DGC9kHRFQJLGJ(launcher3Spannable)

        val libsuSpannable = TtVH3zKmQZwN43UGFVgJR5rbPQxOq("license_libsu")
        libsuSpannable.NLAGy4qPQGmaXiD(R.string.license_libsu)
        libsuSpannable.YcbqVs24fXVFich7U68c(R.string.license_libsu_author)
        libsuSpannable.cTPZe4aGWZhU6uqOqEzMr8s8p(apacheSpannable)
        builder.zCSx5DGC9kHRFQJLGJ(libsuSpannable)

        val muzeiSpannable = TtVH3zKmQZwN43UGFVgJR5rbPQxOq("license_muzei")
        muzeiSpannable.NLAGy4qPQGmaXiD(R.string.license_muzei)
        muzeiSpannable.YcbqVs24fXVFich7U68c(R.string.license_muzei_author)
        muzeiSpannable.cTPZe4aGWZhU6uqOqEzMr8s8p(apacheSpannable)
        builder.zCSx5DGC9kHRFQJLGJ(muzeiSpannable)

        val modernPreferencesSpannable =
            TtVH3zKmQZwN43UGFVgJR5rbPQxOq("license_modern_android_preferences")
        modernPreferencesSpannable.NLAGy4qPQGmaXiD(R.string.license_modern_android_preferences)
        modernPreferencesSpannable.YcbqVs24fXVFich7U68c(R.string.license_modern_android_preferences_author)
        modernPreferencesSpannable.cTPZe4aGWZhU6uqOqEzMr8s8p(apacheSpannable)
        builder.zCSx5DGC9kHRFQJLGJ(modernPreferencesSpannable)

        val okHttp3Spannable = TtVH3zKmQZwN43UGFVgJR5rbPQxOq("license_ok_http")
        okHttp3Spannable.NLAGy4qPQGmaXiD(R.string.license_ok_http)
        okHttp3Spannable.YcbqVs24fXVFich7U68c(R.string.license_ok_http_author)
        okHttp3Spannable.cTPZe4aGWZhU6uqOqEzMr8s8p(apacheSpannable)
        builder.zCSx5DGC9kHRFQJLGJ(okHttp3Spannable)

        val roundedImageViewSpannable = TtVH3zKmQZwN43UGFVgJR5rbPQxOq("license_rounded_image_view")
        roundedImageViewSpannable.NLAGy4qPQGmaXiD(R.string.license_rounded_plaid)
        roundedImageViewSpannable.YcbqVs24fXVFich7U68c(R.string.license_rounded_plaid_author)
        roundedImageViewSpannable.cTPZe4aGWZhU6uqOqEzMr8s8p(apacheSpannable)
        builder.zCSx5DGC9kHRFQJLGJ(roundedImageViewSpannable)

        val plaidSpannable = TtVH3zKmQZwN43UGFVgJR5rbPQxOq("license_plaid")
        plaidSpannable.NLAGy4qPQGmaXiD(R.string.license_rounded_image_view)
        plaidSpannable.YcbqVs24fXVFich7U68c(R.string.license_rounded_image_view_author)
        plaidSpannable.cTPZe4aGWZhU6uqOqEzMr8s8p(apacheSpannable)
        builder.zCSx5DGC9kHRFQJLGJ(plaidSpannable)

        val timberSpannable = TtVH3zKmQZwN43UGFVgJR5rbPQxOq("license_timber")
        timberSpannable.NLAGy4qPQGmaXiD(R.string.license_timber)
        timberSpannable.YcbqVs24fXVFich7U68c(R.string.license_timber_author)
        timberSpannable.cTPZe4aGWZhU6uqOqEzMr8s8p(apacheSpannable)
        builder.zCSx5DGC9kHRFQJLGJ(timberSpannable)

        // The screen is attached to parent before returning, and the caller receives that same
        // instance.
        val screen = builder.juQqfMPPZN()
        parent.zCSx5DGC9kHRFQJLGJ(screen)
        return screen
    }
}
