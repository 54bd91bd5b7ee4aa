/*
 * Drives launcher tip cards for changelog announcements, update prompts and set-as-default
 * prompts, with their state kept in the host's preferences. Each changelog Tip carries a version
 * code. refreshTips registers the lowest one above the stored changelog version with the tip
 * manager under CHANGELOG, and marking it seen stores its code and moves on to the next. Update
 * and default-launcher prompts are registered by onPeriodicCheck at most once a day. The tip
 * manager then calls isRequirementMet and createTip with the trigger to decide whether to show a
 * card and to build it. The update decision in shouldPrompt combines flags, build type, fixed time
 * thresholds and remote config values.
 */
package app.resources

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.format.DateUtils
import android.view.View
import dralalio.launcher.R
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.core.LauncherHost
import dralalio.launcher.savesystem.RemoteConfigListener
import dralalio.launcher.util.DefaultLauncherHelper
import dralalio.launcher.util.LinkIntents
import dralalio.launcher.util.SwitchCaseException
import dralalio.launcher.util.UrlUtils
import dralalio.launcher.util.ViewAnimations
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Construction has side effects: it adds itself to the navigator's tips, subscribes to remote
 * config and may register a changelog tip, so building an instance is enough to wire it in.
 */
class LauncherTips(private val host: LauncherHost) : LauncherTipsHost, Navigator.Tip,
    RemoteConfigListener {

    private val context: Context = host.context
    private val tipManager: TipManager = host.tipManager
    private val remoteConfig = host.remoteConfig

    /**
     * Cached result of the last shouldPrompt run from onPeriodicCheck or onUpdateCheck;
     * showUpdateDialog and isUpdateAvailable read it, so it stays false until one of those has
     * run.
     */
    private var updateAvailable = false
    /**
     * Starting at zero lets the first onPeriodicCheck pass the once-a-day gate, since the current
     * time exceeds zero plus DAY_IN_MILLIS.
     */
    private var lastCheckTime = 0L

    init {
        host.navigator.addTip(this)
        remoteConfig.addListener(this)
        // Storing Int.MIN_VALUE makes every tip's version code greater than the stored value, so
        // refreshTips starts again from the lowest tip and each one can be shown again.
        if (LauncherFlags.showAllChangelogs) {
            setChangelogVersionCode(Int.MIN_VALUE)
        }
        // Runs after the optional reset so that refreshTips compares against the reset value.
        refreshTips()
    }

    private fun createTips(): Collection<Tip> {
        // The tips are rebuilt on each call, and their order here does not matter because
        // refreshTips picks the smallest qualifying version code; both conditions return true, so
        // only the version comparison filters them.
        return arrayOf(
            Tip(100, { true }, { tip, owner ->
                TipCard(
                    owner,
                    R.string.pref_changelog_font_update_title,
                    positiveButton = R.string.button_more,
                    positiveIcon = R.drawable.ic_flare_24dp,
                    positiveClickListener = { _, _ ->
                        host.dialogManager.showDialog { builder ->
                            builder.setTitle(R.string.pref_changelog_font_update_title)
                            builder.setContentView(R.layout.dialog_content_animation) { _, _ -> }
                            builder.setMessageRes(R.string.pref_changelog_font_update_message)
                            builder.setAutoDismiss()
                            // Both the learn-more button and the dismiss subtitle call markSeen,
                            // so either choice advances the stored changelog version to this tip's
                            // code.
                            builder.setButtonsRes(R.string.button_learn_more, action = { dialog, view ->
                                UrlUtils.openUrlFromView(dialog.context, "https://blog.example/posts/font-update", view)
                                tip.markSeen()
                            })
                            builder.setSubtitleWithActionRes(R.string.button_dismiss) { _, _ ->
                                tip.markSeen()
                            }
                        }
                    }
                )
            }),
            Tip(420, { true }, { tip, owner ->
                TipCard(
                    owner,
                    R.string.changelog_new_year_update_title,
                    positiveButton = R.string.button_great,
                    positiveIcon = R.drawable.ic_fireworks_24dp,
                    positiveClickListener = { _, _ ->
                        host.dialogManager.showDialog { builder ->
                            builder.setTitle(R.string.changelog_new_year_update_title)
                            builder.setContentView(R.layout.dialog_content_animation) { _, _ -> }
                            builder.setMessageRes(R.string.changelog_new_year_update_message)
                            builder.setAutoDismiss()
                            builder.setButtonsRes(R.string.button_learn_more, action = { dialog, view ->
                                UrlUtils.openUrlFromView(dialog.context, "https://blog.example/posts/new-year-update", view)
                                tip.markSeen()
                            })
                            builder.setSubtitleWithActionRes(R.string.button_dismiss) { _, _ ->
                                tip.markSeen()
                            }
                        }
                    }
                )
            })
        ).toList()
    }

    /**
     * Read from remote config on each access; shouldPrompt treats null and an empty list the same
     * way.
     */
    private val blacklistedVersions: List<Int>?
        get() = remoteConfig.getIntList("blacklisted_versions")

    /**
     * When null, shouldPrompt falls back to a fixed time threshold instead of a version
     * comparison.
     */
    private val minVersion: Long?
        get() = remoteConfig.getLong("min_version")

    /**
     * The checks run in order and the first match wins: the forced flag, then a non-release build
     * past a fixed time, then 420 below minVersion (or the current time past a fixed threshold
     * when minVersion is null), then 420 in the blacklist.
     */
    private fun shouldPrompt(): Boolean {
        // Always prompt if the flag forcing an update is set.
        if (LauncherFlags.forceUpdatePrompt) {
            return true
        }
        // If the current time is later than a given date, show an update prompt to the user.
        val time = System.currentTimeMillis()
        if (!LauncherApplication.isReleaseBuild && (time > 1625065777356L)) {
            return true
        }

        // If the current version (420) is below the supposed minimum we show an update prompt.
        val minVersion = minVersion
        if (minVersion == null) {
            // Example: with min_version unset, any time after this threshold prompts; with
            // min_version 421 the time is ignored and 420 < 421 prompts.
            if (time > 1617289777356L) {
                return true
            }
        } else {
            if (420 < minVersion) {
                return true
            }
        }

        // If the current version is on the list of blacklisted versions we show an update prompt
        // to the user.
        val blacklistedVersions = blacklistedVersions
        if (!blacklistedVersions.isNullOrEmpty()) {
            if (blacklistedVersions.contains(420)) {
                return true
            }
        }
        return false
    }

    private fun refreshTips() {
        // Defaults to 420 when nothing is stored, so a fresh install returns at the next check and
        // shows no changelog.
        val changelogVersion = changelogVersionCode

        // 420 is this build's version code: there is nothing newer to show.
        if (420 == changelogVersion) {
            return
        }

        // Example: a stored value of 99 keeps both tips (100 and 420), and minByOrNull picks 100.
        // Once that tip is marked seen the stored value becomes 100, and the next refresh picks
        // 420.
        val tip = createTips()
            .filter { it.versionCode > changelogVersion }
            .filter { it.condition(host) }
            .minByOrNull { it.versionCode }
        if (tip == null) {
            // With no qualifying tip, the stored value jumps to 420 so later refreshes return at
            // the early check.
            setChangelogVersionCode(420)
        } else {
            tip.registerTip()
        }
    }

    override fun onPeriodicCheck(currentTime: Long) {
        val time = System.currentTimeMillis()
        // Only performs check once a day at max.
        if (time > lastCheckTime + DateUtils.DAY_IN_MILLIS) {
            lastCheckTime = time
            // The update tip is registered only when a prompt is due, while the default-launcher
            // tip is registered on every pass through the gate and left to isRequirementMet to
            // accept or reject.
            updateAvailable = shouldPrompt()
            if (updateAvailable) {
                tipManager.registerTip(TipTrigger.UPDATE_LAUNCHER, this)
            }
            registerDefaultLauncherCheck()
        }
    }

    override fun onUpdateCheck() {
        // Unlike onPeriodicCheck, this skips the daily gate and registers the update tip whatever
        // the result; isRequirementMet runs shouldPrompt again when the manager asks.
        updateAvailable = shouldPrompt()
        tipManager.registerTip(TipTrigger.UPDATE_LAUNCHER, this)
    }

    fun setFirstStartTime(firstStartTime: Long) {
        val editor = host.preferences.edit()
        editor.putLong("dralalio.launcher.key.FIRST_START_TIME", firstStartTime)
        editor.apply()
    }

    /**
     * With no stored value this returns the current time, so createTip treats the launcher as
     * still within its first day.
     */
    fun getFirstStartTime(): Long =
        host.preferences.getLong("dralalio.launcher.key.FIRST_START_TIME", System.currentTimeMillis())

    fun registerDefaultLauncherCheck() {
        tipManager.registerTip(TipTrigger.SET_DEFAULT_LAUNCHER, this)
    }

    /**
     * Read by isRequirementMet; once setSuppressSetLauncherPrompt stores true, the
     * default-launcher tip is no longer accepted.
     */
    val isSetLauncherPromptSuppressed: Boolean
        get() = host.preferences.getBoolean("dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", false)

    override fun onLauncherResumed() {
    }

    fun setSuppressSetLauncherPrompt(value: Boolean) {
        val editor = host.preferences.edit()
        editor.putBoolean("dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", value)
        editor.apply()
    }

    /**
     * Returns false without showing anything unless an earlier check set updateAvailable.
     */
    fun showUpdateDialog(): Boolean {
        if (!updateAvailable) {
            return false
        }
        host.dialogManager.showDialog { builder ->
            builder.setTitle(R.string.update_prompt_title)
        }
        return true
    }

    fun setChangelogVersionCode(changelogVersionCode: Int) {
        val editor = host.preferences.edit()
        editor.putInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", changelogVersionCode)
        editor.apply()
    }

    /**
     * Launches the first activity for the store intent whose package matches the hardcoded store
     * package, pinning the intent's component to it. Returns true once a match is found even if
     * the launch throws, because failures are reported rather than thrown; false means no match,
     * which makes openDownloadLink fall back to a link.
     */
    fun openPlayStore(viewFrom: View?): Boolean {
        val defaultStoreIntent: Intent = LinkIntents.createIntent(context, "dralalio.launcher")
        for (resolveInfo in context.packageManager.queryIntentActivities(defaultStoreIntent, 0)) {
            if (resolveInfo.activityInfo.applicationInfo.packageName == "com.android.vending") {
                val activityInfo: ActivityInfo = resolveInfo.activityInfo

                defaultStoreIntent.component = ComponentName(
                    activityInfo.applicationInfo.packageName,
                    activityInfo.name
                )

                defaultStoreIntent.addFlagsIfNeeded()
                // Source bounds and animation options come from the tapped view when one is given;
                // a null view gives null bounds and the default animation options.
                defaultStoreIntent.sourceBounds = viewFrom?.bounds

                var options = ViewAnimations.getViewAnimationOptions(viewFrom)
                if (options == null) {
                    options = ViewAnimations.getDefaultViewAnimationOptions(context)
                }

                try {
                    context.startActivity(defaultStoreIntent, options)
                } catch (e: ActivityNotFoundException) {
                    // ActivityNotFoundException is caught first because the general Exception
                    // clause would also match it.
                    ErrorReporter.showActivityNotFound(context)
                } catch (e: Exception) {
                    ErrorReporter.report(context, e)
                }
                return true
            }
        }
        return false
    }

    /**
     * Any trigger other than these two throws, so this provider must only be registered for
     * SET_DEFAULT_LAUNCHER and UPDATE_LAUNCHER; changelog tips use their own Tip provider.
     */
    override fun isRequirementMet(trigger: TipTrigger): Boolean {
        return when (trigger) {
            TipTrigger.SET_DEFAULT_LAUNCHER ->
                !DefaultLauncherHelper.isDefaultLauncher(host.context) &&
                        !isSetLauncherPromptSuppressed
            TipTrigger.UPDATE_LAUNCHER -> shouldPrompt()
            else -> throw SwitchCaseException(trigger)
        }
    }

    fun openDownloadLink(viewFrom: View?) {
        if (openPlayStore(viewFrom)) {
            return
        }
        // Falls back to a fixed download link when remote config has no value for this key.
        val link = host.remoteConfig.getString("external_download_link")
            ?: "https://downloads.example/releases"
        UrlUtils.openUrl(host.context, link)
    }

    fun isUpdateAvailable() = updateAvailable

    /**
     * Written by setChangelogVersionCode and compared in refreshTips and Tip.isRequirementMet; the
     * 420 default matches the early return in refreshTips.
     */
    val changelogVersionCode: Int
        get() = host.preferences.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 420)

    override fun createTip(trigger: TipTrigger, owner: TipCard.Owner): TipCard {
        return when (trigger) {
            // The message depends on whether less than a day has passed since getFirstStartTime.
            TipTrigger.SET_DEFAULT_LAUNCHER ->
                TipCard(
                    owner,
                    if (System.currentTimeMillis() - getFirstStartTime() < DateUtils.DAY_IN_MILLIS)
                        R.string.select_home_first_time
                    else
                        R.string.select_home_again,
                    positiveButton = R.string.button_sure,
                    positiveIcon = R.drawable.ic_home_24dp,
                    positiveClickListener = { tip, view ->
                        if (!DefaultLauncherHelper.isDefaultLauncher(context)) {
                            // Kept in a local so the polling coroutine can reach this launcher
                            // context's tip manager.
                            val launcherContext = owner.launcherContext
                            DefaultLauncherHelper.requestDefaultLauncher(context, view)
                            // Poll for up to 20 seconds until the user has picked this launcher.
                            launcherContext.launch {
                                // Checks once a second for up to 20 tries and stops as soon as
                                // this launcher is the default. After each wait it registers the
                                // same tip again through the tip manager, and isRequirementMet
                                // decides whether it is shown.
                                repeat(20) {
                                    if (DefaultLauncherHelper.isDefaultLauncher(context)) {
                                        return@launch
                                    }
                                    delay(1000)
                                    launcherContext.tipManager.registerTip(tip.trigger, tip.provider)
                                }
                            }
                        }
                    }
                )
            TipTrigger.UPDATE_LAUNCHER ->
                TipCard(
                    owner,
                    R.string.update_prompt_title,
                    positiveButton = R.string.update_prompt_positive,
                    positiveIcon = R.drawable.ic_get_app_24dp,
                    positiveClickListener = { _, view ->
                        openDownloadLink(view)
                    }
                )
            else -> throw SwitchCaseException(trigger)
        }
    }

    /**
     * Each changelog entry pairs a version code with a condition and a card builder, and serves as
     * its own tip provider for the CHANGELOG trigger.
     */
    inner class Tip(
        val versionCode: Int,
        val condition: (host: LauncherHost) -> Boolean,
        private val action: (tip: Tip, owner: TipCard.Owner) -> TipCard
    ) : LauncherTipsHost {

        /**
         * Order matters: the stored version is raised first so the re-registered tip fails
         * isRequirementMet, and then refreshTips registers the next newer tip, if there is one.
         */
        fun markSeen() {
            setChangelogVersionCode(versionCode)
            registerTip()
            refreshTips()
        }

        fun registerTip() {
            host.tipManager.registerTip(TipTrigger.CHANGELOG, this)
        }

        override fun isRequirementMet(trigger: TipTrigger): Boolean {
            // require throws IllegalArgumentException for any other trigger.
            require(trigger == TipTrigger.CHANGELOG)
            // True only while this tip is newer than the stored changelog version, so it stops
            // qualifying once it or a later tip is marked seen.
            return condition(host) && versionCode > changelogVersionCode
        }

        override fun createTip(trigger: TipTrigger, owner: TipCard.Owner): TipCard {
            require(trigger == TipTrigger.CHANGELOG)
            return action(this, owner)
        }
    }

    companion object
}
