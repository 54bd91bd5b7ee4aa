/*
 * Keeps the launcher's font choice in shared preferences and turns it into a FontSet of typefaces,
 * which text views draw from through resolveTypeface. The choice is the system font, one of two
 * bundled families, or a user font copied into the app's private fonts directory. A content URI
 * from an activity result passes through queryFileInfo, copyStream, trimFontCache and
 * installFontFile, which records the file name and type before applyFontChange rebuilds fontSet.
 * The constructor migrates any legacy font, builds fontSet and registers for results, so fontSet
 * is set before any other call. showFontDialog lists the fonts directory off the main thread and
 * fills a radio-list dialog.
 */
package dralalio.launcher.text

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.graphics.Typeface
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat
import app.resources.ErrorReporter
import app.resources.ResultHost
import app.resources.SettingsChangeSource
import app.resources.logError
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.dialog.showDialog
import dralalio.launcher.text.FontListDialog.Content.RadioListDialogBuilder
import dralalio.launcher.util.FileUtils
import dralalio.launcher.util.LauncherUtils
import dralalio.launcher.util.SwitchCaseException
import dralalio.launcher.util.Version
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The type, file name and hybrid flag are always read back from prefs rather than cached, so
 * fontSet is the only derived state and only reloadFontSet replaces it.
 */
class FontSettings (
    private val context: Context,
    private val prefs: SharedPreferences,
    private val settings: SettingsChangeSource,
    private val host: ResultHost,
) : ResultHost.ResultListener {
    companion object {
        /**
         * Matched in onActivityResult; results with other request codes are left unhandled here.
         */
        internal const val FONT_REQUEST_CODE = 5404
        /**
         * Decimal byte limits: an import over 8,000,000 bytes is refused, and the other cached
         * fonts plus the new one must fit in 4,000,000 bytes.
         */
        private const val FONT_MAX_FILE_SIZE = 8 * 1000 * 1000L
        private const val FONTS_MAX_CACHE_SIZE = 4 * 1000 * 1000L
        /**
         * Counts only files other than the one just imported, so ten fonts can remain after
         * trimming.
         */
        private const val FONT_MAX_FILE_COUNT = 9
        private const val FONT_SYSTEM = 0
        // A font file imported by the user.
        internal const val FONT_HYBRID = 1
        private const val FONT_DEFAULT_V2 = 2
        private const val FONT_NIAGARA_PRO = 3
        /**
         * Used when no type is stored, and when a stored custom type cannot be served because file
         * access is off.
         */
        private val FONT_TYPE_DEFAULT = FONT_DEFAULT_V2

        /**
         * Legacy key, read only by migrateLegacyFont, which then removes it.
         */
        private const val KEY_CUSTOM_FONT_NAME = "dralalio.launcher.key.CUSTOM_FONT_NAME"
        private const val KEY_CUSTOM_FONT_FILE_NAME = "dralalio.launcher.key.CUSTOM_FONT_FILE_NAME"
        private const val KEY_FONT_TYPE = "dralalio.launcher.key.FONT_TYPE"
        private const val KEY_CUSTOM_FONT_USE_HYBRID_MODE = "dralalio.launcher.key.CUSTOM_FONT_USE_HYBRID_MODE"
    }

    /**
     * A set of typefaces; [select] picks one by the fake-bold attribute and the requested boldness.
     */
    class FontSet(
        private val primary: Typeface?,
        private val secondary: Typeface?,
        private val tertiary: Typeface?,
        private val bold: Typeface?,
        val regular: Typeface?,
        val light: Typeface? = tertiary,
    ) {
        /**
         * Neither flag gives primary, only isBold gives secondary, only fakeBold gives tertiary,
         * and both give bold; the else branch is unreachable because all four combinations are
         * listed.
         */
        fun select(fakeBold: Boolean, isBold: Boolean): Typeface? =
            when {
                fakeBold == true  && isBold == false -> tertiary
                fakeBold == false && isBold == false -> primary
                fakeBold == true  && isBold == true  -> bold
                fakeBold == false && isBold == true  -> secondary
                else -> primary
            }
    }

    /**
     * Name and byte size of a picked document as reported by its provider; the name may be null.
     */
    class FileInfo(val name: String?, val size: Long)

    lateinit var fontSet: FontSet

    /**
     * Drops only the last extension, so "My.Font.ttf" gives "My.Font"; a name with no dot is
     * returned whole.
     */
    private fun baseName(fileName: String): String = fileName.substringBeforeLast(".")

    private fun customFileName(): String? = prefs.getString(KEY_CUSTOM_FONT_FILE_NAME, null)

    /**
     * The preference itself is left unchanged; fontName, buildFontSet and the dialog just see the
     * default while file access is unavailable.
     */
    private fun fontType(): Int {
        val type = prefs.getInt(KEY_FONT_TYPE, FONT_TYPE_DEFAULT)
        return if (type == FONT_HYBRID && !settings.fileAccess().canAccessFiles()) FONT_TYPE_DEFAULT else type
    }

    /**
     * An unknown stored integer throws SwitchCaseException; a custom type with no recorded file
     * name shows the fallback string.
     */
    fun fontName(): String = when (fontType()) {
        FONT_SYSTEM -> context.getString(R.string.font_name_system)
        FONT_HYBRID -> {
            val name = customFileName()
            if (name.isNullOrEmpty()) context.getString(R.string.font_name_fallback)
            else sanitizedName(name)
        }
        FONT_DEFAULT_V2 -> context.getString(R.string.font_name_default_v2)
        FONT_NIAGARA_PRO -> context.getString(R.string.font_family_niagara_pro)
        else -> throw SwitchCaseException(fontType())
    }

    /**
     * Defaults to true; in hybrid mode buildFontSet keeps Work Sans in the primary slot and uses
     * the custom font for the rest.
     */
    internal fun isHybridMode(): Boolean = prefs.getBoolean(KEY_CUSTOM_FONT_USE_HYBRID_MODE, true)

    /**
     * Deletes the recorded custom file only when it exceeds 1,000,000 bytes and returns whether
     * that worked; no recorded name, a missing file or a smaller file returns true untouched.
     */
    private fun deleteOversizedFontFile(): Boolean {
        val name = customFileName() ?: return true
        val file = File(fontsDir(), name)
        return if (file.exists() && file.length() > 1_000_000L)
            file.delete()
        else
            true
    }

    /**
     * Does nothing unless the legacy name key exists; then launcher_font.ttf is moved into the
     * fonts directory as the stored name plus ".ttf" (or "customFont.ttf") and made the active
     * custom font.
     */
    private fun migrateLegacyFont() {
        if (!prefs.contains(KEY_CUSTOM_FONT_NAME)) return
        val legacyFile = File(context.filesDir, "launcher_font.ttf")
        val baseName = prefs.getString(KEY_CUSTOM_FONT_NAME, null) ?: "customFont"
        val fileName = "$baseName.ttf"
        val targetFile = File(fontsDir(), fileName)
        // Any failure, including an existing target file or setFontType rejecting the custom type
        // without file access, is only printed.
        try {
            if (legacyFile.exists()) {
                legacyFile.copyTo(targetFile)
                legacyFile.delete()
                prefs.edit {
                    putString(KEY_CUSTOM_FONT_FILE_NAME, fileName)
                }
                setFontType(FONT_HYBRID)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Removed whether or not the move worked, so migration is attempted at most once.
        prefs.edit { remove(KEY_CUSTOM_FONT_NAME) }
    }

    private fun fontsDir(): File = File(context.filesDir, "fonts")

    // Preferences are committed synchronously from Gingerbread up to, but not including, Honeycomb.
    private fun commitsSynchronously(): Boolean =
        Version.atLeastGingerbread && !Version.atLeastHoneycomb

    /**
     * Null means not usable: a missing file, a RuntimeException from createFromFile, or a result
     * equal to Typeface.DEFAULT, which is treated as a failed parse.
     */
    private fun loadTypeface(file: File): Typeface? {
        return if (!file.exists()) {
            null
        } else {
            try {
                Typeface.createFromFile(file).takeIf { it != Typeface.DEFAULT }
            } catch (e: RuntimeException) {
                null
            }
        }
    }

    /**
     * Uses the first cursor row; a null or empty cursor, a SecurityException or any other
     * exception yields null, and only the last is logged.
     */
    private fun queryFileInfo(uri: Uri): FileInfo? {
        return try {
            context.contentResolver.query(uri, null, null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                        val size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE))
                        FileInfo(name, size)
                    } else {
                        null
                    }
                }
        } catch (e: SecurityException) {
            null
        } catch (e: Exception) {
            e.logError()
            null
        }
    }

    /**
     * Null or blank gives ""; otherwise the last extension is dropped before sanitizing, so
     * "Roboto.ttf" is sanitized as "Roboto".
     */
    internal fun sanitizedName(fileName: String?): String {
        return if (fileName.isNullOrBlank()) {
            ""
        } else {
            FileUtils.sanitize(baseName(fileName), true).toString()
        }
    }

    private fun systemFont(): Typeface = Typeface.DEFAULT

    private fun workSansRegular(): Typeface? =
        ResourcesCompat.getFont(context, R.font.work_sans)

    private fun workSansMedium(): Typeface? =
        ResourcesCompat.getFont(context, R.font.work_sans_medium)

    private fun josefin(): Typeface? =
        ResourcesCompat.getFont(context, R.font.josefin_sans)

    private fun josefinBold(): Typeface? =
        ResourcesCompat.getFont(context, R.font.josefin_sans_bold)

    private fun josefinRegular(): Typeface? =
        ResourcesCompat.getFont(context, R.font.josefin_sans_regular)

    private fun josefinLight(): Typeface? =
        ResourcesCompat.getFont(context, R.font.josefin_sans_light)

    /**
     * The custom type falls through to the default set when file access is off, no name is
     * recorded or the file fails to load.
     */
    private fun buildFontSet(): FontSet {
        when (fontType()) {
            FONT_HYBRID -> {
                if (settings.fileAccess().canAccessFiles()) {
                    val name = customFileName()
                    if (name != null) {
                        val typeface = loadTypeface(File(fontsDir(), name))
                        val boldTypeface = Typeface.create(typeface, Typeface.BOLD)
                        if (typeface != null) {
                            // In hybrid mode only primary, the slot for regular text without fake
                            // bold, stays Work Sans; the bold slot is derived from the custom
                            // typeface with Typeface.create.
                            val primaryTypeface = if (isHybridMode()) workSansRegular() else typeface
                            return FontSet(
                                primaryTypeface,
                                typeface,
                                typeface,
                                boldTypeface,
                                typeface,
                            )
                        }
                    }
                }
            }
            // Bold and light slots ask the platform for its sans-serif-medium and sans-serif-light
            // families.
            FONT_SYSTEM -> {

                val systemTypeface = systemFont()
                return FontSet(
                    systemTypeface,
                    systemTypeface,
                    systemTypeface,
                    Typeface.create("sans-serif-medium", Typeface.NORMAL),
                    systemTypeface,
                    Typeface.create("sans-serif-light", Typeface.NORMAL),
                )
            }
            FONT_NIAGARA_PRO -> {
                return FontSet(
                    workSansRegular(),
                    josefin(),
                    josefin(),
                    josefinBold(),
                    josefinRegular(),
                    josefinLight(),
                )
            }
        }

        // Reached for the default type and for every custom-font fallback above.
        return FontSet(
            primary = workSansRegular(),
            secondary = workSansMedium(),
            tertiary = josefin(),
            bold = josefinBold(),
            regular = workSansRegular(),
            light = josefinLight(),
        )
    }

    private fun reloadFontSet() {
        fontSet = buildFontSet()
    }

    /**
     * Throws IllegalArgumentException for the custom type without file access. Only the preference
     * changes; fontSet follows once applyFontChange or reloadFontSet runs.
     */
    internal fun setFontType(value: Int) {
        require(value != FONT_HYBRID || settings.fileAccess().canAccessFiles())
        // With apply() the in-memory values update at once and the disk write happens later, so
        // the next read already sees the new type.
        prefs.edit(commit = commitsSynchronously()) {
            putInt(KEY_FONT_TYPE, value)
        }
    }

    private fun saveFileName(name: String) {
        prefs.edit(commit = commitsSynchronously()) {
            putString(KEY_CUSTOM_FONT_FILE_NAME, name)
        }
    }

    internal fun setHybridMode(mode: Boolean) {
        prefs.edit(commit = commitsSynchronously()) {
            putBoolean(KEY_CUSTOM_FONT_USE_HYBRID_MODE, mode)
        }
        applyFontChange()
    }

    // Deletes the oldest other fonts until the new file fits the count and size limits.
    private fun trimFontCache(newFontFile: File): Boolean {
        // Fails when the recorded custom font is over 1,000,000 bytes and cannot be deleted, or
        // when the new file no longer exists, including when that helper just deleted it because
        // it carries the recorded name.
        if (!deleteOversizedFontFile()) return false
        if (!newFontFile.exists()) return false

        val newFontSize = newFontFile.length()

        // Repeat cleanup until both size and count limits are met
        while (true) {
            // Filter out the newly installed font file from the cleanup list
            val files = fontsDir().listFiles()?.filter { it != newFontFile }

            // With no other fonts left the new file is kept even if it alone exceeds the limit: a
            // 5,000,000-byte import deletes every other font, then returns true.
            if (files == null || files.isEmpty()) return true
            val totalSize = files.sumOf { it.length() }

            // Check if both the file count and the total cache size are within limits
            val exceedsFileCount = files.size > FONT_MAX_FILE_COUNT
            // Example: others totalling 3,500,000 bytes plus a 700,000-byte import give 4,200,000,
            // so the oldest other font is deleted and the directory is listed again.
            val exceedsSize = totalSize + newFontSize > FONTS_MAX_CACHE_SIZE

            if (!exceedsFileCount && !exceedsSize) break

            // Find the oldest file and try to delete it
            val deleted = try {
                // Age comes from lastModified, which installFontFile refreshes on each install.
                val oldestFile = files.minByOrNull { it.lastModified() }
                oldestFile?.delete() == true
            } catch (e: SecurityException) {
                false // Treat security exception as deletion failure
            }
            // If the file cannot be deleted, delete the new file and exit
            if (!deleted) {
                // A failed deletion discards the import, so the loop cannot spin on an undeletable
                // file.
                newFontFile.delete()
                return false
            }
        }

        return true
    }

    /**
     * The name and custom type must be stored before applyFontChange, because buildFontSet reads
     * both from prefs.
     */
    internal fun installFontFile(file: File) {
        require(file.parentFile == fontsDir())
        require(settings.fileAccess().canAccessFiles())

        try {
            // A failed timestamp update is reported and the install goes on.
            file.setLastModified(System.currentTimeMillis())
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }

        saveFileName(file.name)
        setFontType(FONT_HYBRID)
        applyFontChange()
    }

    private fun installFont(inputStream: InputStream, name: String): Boolean {
        return try {
            copyStream(inputStream, name)
        } catch (e: Exception) {
            e.logError()
            false
        }
    }

    /**
     * Copy, validate, trim and install all run on the calling thread; an unusable file is deleted
     * before it can affect the cache.
     */
    private fun copyStream(inputStream: InputStream, name: String): Boolean {
        require(settings.fileAccess().canAccessFiles())
        fontsDir().mkdir()
        // The display name comes from another app; keep only its last path segment.
        val newFile = File(fontsDir(), File(name).name)
        // Both streams are closed even if the copy throws; an existing file with the same name is
        // overwritten.
        inputStream.use { stream ->
            FileOutputStream(newFile).use { outputStream ->
                stream.copyTo(outputStream)
            }
        }
        val typeface = loadTypeface(newFile)
        if (typeface == null) {
            newFile.delete()
            return false
        } else {
            // Trimming runs only after the file loads, so an invalid import never evicts older
            // fonts.
            if (!trimFontCache(newFile)) return false
            installFontFile(newFile)
            return true
        }
    }

    /**
     * False when the provider gives no info, reports more than FONT_MAX_FILE_SIZE bytes, opens no
     * stream, or gives no display name, in which case the stream is closed here.
     */
    private fun importFont(uri: Uri): Boolean {
        val info = queryFileInfo(uri) ?: return false
        if (info.size > FONT_MAX_FILE_SIZE) return false
        val input = context.contentResolver.openInputStream(uri) ?: return false
        return installFont(input, info.name ?: run { input.close(); return false })
    }

    /**
     * Where commitsSynchronously is true the launcher restarts; otherwise fontSet is rebuilt and
     * the host's listener notified.
     */
    internal fun applyFontChange() {
        if (commitsSynchronously()) {
            LauncherUtils.restart(context)
        } else {
            reloadFontSet()
            host.listener().onFontChanged()
        }
    }

    /**
     * Migration comes first because it may select a custom font that reloadFontSet must see;
     * registration comes after fontSet exists.
     */
    init {
        migrateLegacyFont()
        reloadFontSet()
        host.register(this)
    }

    /**
     * Lists the three built-in fonts, then the active custom font if its file exists, then every
     * other loadable file in the fonts directory.
     */
    private fun buildFontDialog(dialogBuilder: RadioListDialogBuilder, launcher: LauncherContext, files: List<File>) {
        dialogBuilder.setTitle(R.string.pref_font)

        dialogBuilder.addFontItem(
            FontChoice(FONT_SYSTEM),
            R.string.font_name_system,
            typeface = systemFont(),
        )

        dialogBuilder.addFontItem(
            FontChoice(FONT_DEFAULT_V2),
            R.string.font_name_default_v2,
            summary = context.getString(R.string.concatenation_colon, context.getString(R.string.font_primary_font), context.getString(R.string.font_name_work_sans)),
            typeface = workSansMedium(),
        )

        dialogBuilder.addFontItem(
            FontChoice(FONT_NIAGARA_PRO),
            R.string.font_family_niagara_pro,
            summary = context.getString(R.string.concatenation_colon, context.getString(R.string.font_primary_font), context.getString(R.string.font_name_josefin_sans)),
            typeface = josefin(),
        )

        // Captured once and passed both to setSelected and to the confirm action.
        val selectedFontChoice = FontChoice(fontType())

        val customFileName = customFileName()

        // The active custom font is listed separately, but only while a custom font is selected.
        val candidateFileToMove: File? = if (fontType() == FONT_HYBRID) {
            // Matches the recorded name exactly; if that file is missing, no custom item is added
            // and every file is listed as a plain import.
            files.firstOrNull { it.name == customFileName }
        } else {
            null
        }

        // Only this branch sorts with FontFileComparator; otherwise the list keeps the order
        // listFiles returned.
        val listOfImportsToRender: List<File> = if (candidateFileToMove != null) {
            files.filter { it != candidateFileToMove }.sortedWith(FontFileComparator())
        } else {
            files
        }

        // Add the active custom font if it exists
        if (candidateFileToMove != null) {
            val summary = context.getString(
                R.string.concatenation_hybrid_font,
                context.getString(R.string.font_hybrid_mode),
                context.getString(if (isHybridMode()) R.string.state_enabled else R.string.state_disabled),
                context.getString(R.string.button_tap_to_change)
            )
            // Previews with select(false, true), the secondary slot, which is the custom typeface
            // while fontSet was built from the custom font.
            dialogBuilder.addFontItem(
                FontChoice(FONT_HYBRID),
                name = fontName(),
                summary = summary,
                typeface = fontSet.select(false, true),
            )
        }

        // Add the other imported fonts that can be loaded
        if (listOfImportsToRender.isNotEmpty()) {
            // Files that fail to load are skipped silently, yet the removal hint is set whenever
            // the list is non-empty.
            listOfImportsToRender.forEach { file ->
                val tf = loadTypeface(file) ?: return@forEach
                dialogBuilder.addFontItem(
                    FontFileItem(file),
                    name = sanitizedName(file.name),
                    typeface = tf,
                    action = FontFileAction(file, this, dialogBuilder, launcher),
                )
            }
            dialogBuilder.hintRes = R.string.font_remove_hint
        }

        dialogBuilder.setSelected(selectedFontChoice)

        dialogBuilder.setButtons(
            showCancelButton = true,
            onConfirm = FontChoiceAction(this, launcher, selectedFontChoice),
        )
        dialogBuilder.addButton(R.string.font_add_custom_font) { showFilePicker(launcher) }
    }

    private fun showFilePicker(launcher: LauncherContext) {
        launcher.activity.showDialog(action = PickFontAction(this, launcher))
    }

    internal fun showCustomFontOptions(launcher: LauncherContext) {
        launcher.activity.showDialog(action = CustomFontOptionsAction(this, launcher))
    }

    /**
     * Only the listing runs on Dispatchers.IO; building and showing the dialog continue in the
     * context launcher.launch started in. A missing directory gives an empty list.
     */
    fun showFontDialog(launcher: LauncherContext) {
        launcher.launch {
            val files = withContext(Dispatchers.IO) { fontsDir().listFiles()?.toList() ?: emptyList() }
            val dialogBuilder = RadioListDialogBuilder(launcher.activity)
            buildFontDialog(dialogBuilder, launcher, files)
            dialogBuilder.show()
        }
    }

    /**
     * A null TypedArray or value counts as false. Example: a bold style without fake bold gives
     * select(false, true), the secondary slot, which is Work Sans Medium in the default set.
     */
    fun resolveTypeface(value: Typeface?, fakeBold: TypedArray? = null): Typeface? {
        val isFakeBold = fakeBold != null && fakeBold.getBoolean(0, false)
        val isBold = value != null && value.isBold
        return fontSet.select(isFakeBold, isBold)
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ): Boolean {
        val success: Boolean
        when(requestCode) {
            FONT_REQUEST_CODE -> {
                // A cancelled pick is still consumed, with no toast.
                if (resultCode != Activity.RESULT_OK) return true
                val uri = data?.data
                // A missing URI counts as failure and shows the invalid-font toast.
                success = uri?.let { importFont(it) } ?: false
                if (success) {
                    host.listener().onFontChanged()
                } else {
                    Toast.makeText(activity, R.string.error_font_invalid, Toast.LENGTH_SHORT).show()
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * Permission results are never handled here.
     */
    override fun onRequestPermissionResult(
        activity: Activity,
        requestCode: Int,
        permission: String,
        granted: Boolean,
    ): Boolean = false

}
