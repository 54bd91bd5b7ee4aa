/*
 * Tests font settings from the started app: the Font list dialog under Display, importing a font
 * file through the document picker's result, refusing bad files, trimming the folder of imported
 * files, hybrid mode, typeface resolution and moving a font stored the old way. FontFiles replaces
 * Typeface.createFromFile, so only a file that starts with four given bytes becomes a typeface,
 * named after the file. Documents answers queries with a display name and size stored per id.
 * document() registers the id, name, size and content under a new content URI. pick() then
 * delivers that URI as an OK result for request 5404 and reports whether a toast appeared.
 */
package dralalio.launcher

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Typeface
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import dralalio.launcher.UserSteps.checkedRows
import dralalio.launcher.UserSteps.click
import dralalio.launcher.UserSteps.listRows
import dralalio.launcher.UserSteps.openSettings
import dralalio.launcher.UserSteps.texts
import dralalio.launcher.UserSteps.waitFor
import dralalio.launcher.core.LauncherApplication
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyTypeface
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FontsTest.FontFiles::class])
class FontsTest {
    /**
     * Reads a font file as the platform does: a file that is no font gives the default typeface.
     * Robolectric's legacy typeface shadow would accept any file.
     */
    @Implements(Typeface::class)
    class FontFiles : ShadowLegacyTypeface() {
        companion object {
            @JvmStatic @Implementation(methodName = "createFromFile") fun readFontFile(file: File): Typeface =
                if (file.readBytes().take(4) == listOf<Byte>(0, 1, 0, 0)) Typeface.create(file.name, Typeface.NORMAL)
                else Typeface.DEFAULT
        }
    }

    /**
     * The document provider the picker answers with: each document's display name and size.
     */
    class Documents : ContentProvider() {
        companion object {
            /**
             * Kept in a companion, so the entries stay for the whole process; keys are the last
             * path segment of each URI, and the name may be null.
             */
            val documents = HashMap<String, Pair<String?, Long>>()
        }

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
                // An unknown id still gives a cursor with both columns but no rows.
                documents[uri.lastPathSegment]?.let { addRow(arrayOf(it.first, it.second)) }
            }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val app = ApplicationProvider.getApplicationContext<LauncherApplication>()
    private val fonts get() = app.launcherContext.fontSettings
    private val fontsDir get() = File(app.filesDir, "fonts")
    private val font = File("src/main/res/font/work_sans.ttf")
    /**
     * Opens Typeface's private mStyle field by reflection, so setUp can mark DEFAULT_BOLD as bold
     * and tearDown can reset it.
     */
    private val boldStyle = Typeface::class.java.getDeclaredField("mStyle").apply { isAccessible = true }

    @Before
    fun setUp() {
        // On a device the bold default typeface is bold; Robolectric's legacy typefaces keep style 0.
        boldStyle.setInt(Typeface.DEFAULT_BOLD, Typeface.BOLD)
        // Registers Documents under AUTHORITY, so the content URIs built by document() reach this
        // provider.
        Robolectric.setupContentProvider(Documents::class.java, AUTHORITY)
    }

    @After
    fun tearDown() = boldStyle.setInt(Typeface.DEFAULT_BOLD, 0)

    @Test
    fun fontDialogAndImportFromTheStartedApp() {
        val settings = openSettings("Display")
        settings.click("Font")
        waitFor { settings.listRows() != null }
        // Each row reads its label and summary joined by a newline; the three built-in choices are
        // listed, with Default checked.
        assertEquals(listOf("System", "Default\nPrimary font: Work Sans", "Pro fonts\nPrimary font: Josefin Sans"), settings.listRows())
        assertEquals(listOf(false, true, false), settings.checkedRows())
        settings.click("Add custom font")
        settings.click("OK")
        val request = shadowOf(settings).nextStartedActivityForResult
        // Add custom font, then OK, starts ACTION_OPEN_DOCUMENT for a result with request code
        // 5404, the same code pick() uses.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT to 5404, request.intent.action to request.requestCode)
        // The picked document is named Work Sans.ttf: the font name drops the extension, and the
        // file is copied into files/fonts under its picked name.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document("Work Sans.ttf", font)))
        assertEquals("Work Sans", fonts.fontName())
        assertEquals(listOf("Work Sans.ttf"), fontsDir.list()!!.toList())
        // With the imported font set, even the bold default resolves to the typeface read from
        // Work Sans.ttf.
        assertEquals(Typeface.create("Work Sans.ttf", Typeface.NORMAL), fonts.resolveTypeface(Typeface.DEFAULT_BOLD))

        settings.click("Font")
        waitFor { settings.listRows()?.size == 4 }
        // The import adds a fourth row, which is checked and has hybrid mode on.
        assertEquals("Work Sans\nHybrid mode: on · Tap to change", settings.listRows()!![3])
        assertEquals(listOf(false, false, false, true), settings.checkedRows())
        settings.click("Add custom font")
        settings.click("OK")
        val text = File(app.cacheDir, "notes.ttf").apply { writeText("not a font") }
        // The same request is answered again with a text file that FontFiles turns into
        // Typeface.DEFAULT.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document("notes.ttf", text)))
        assertEquals("This file is not a font the launcher can use", ShadowToast.getTextOfLatestToast())
        // The refused file shows the toast and is not kept: the folder still holds only Work
        // Sans.ttf.
        assertEquals(listOf("Work Sans.ttf"), fontsDir.list()!!.toList())
    }

    @Test
    fun pickedFilesAreCheckedAndTheCacheTrimmed() {
        val activity = openSettings("Display")
        // A document without a display name and one of 8,000,001 bytes are each refused with a
        // toast.
        assertTrue(pick(activity, null, font, 100))
        assertTrue(pick(activity, "big.ttf", font, 8_000_001))
        assertEquals(2, ShadowToast.shownToastCount())
        // A cancelled result for 5404 is still handled (true) and shows no toast, while request
        // code 5403 is not handled at all.
        assertTrue(fonts.onActivityResult(activity, 5404, Activity.RESULT_CANCELED, null))
        assertFalse(fonts.onActivityResult(activity, 5403, Activity.RESULT_OK, null))
        assertEquals(2, ShadowToast.shownToastCount())
        // Neither refused pick created the fonts folder.
        assertFalse(fontsDir.exists())

        // Ten older files: the oldest goes for the count, the next oldest for the size.
        fontsDir.mkdirs()
        (0..9).forEach { File(fontsDir, "old$it.ttf").apply { writeBytes(ByteArray(if (it in 1..2) 2_000_000 else 1000)); setLastModified(1_000_000L * (it + 1)) } }
        // False: the valid font shows no toast.
        assertFalse(pick(activity, "new.ttf", font, font.length()))
        // Traced: old0 has the oldest time (1,000,000) and goes for the count, old1 (2,000,000
        // bytes) is next oldest and goes for the size, and old2, as large, stays; nine files
        // remain.
        assertEquals(listOf("new.ttf") + (2..9).map { "old$it.ttf" }, fontsDir.list()!!.sorted())
        assertEquals("new", fonts.fontName())
    }

    @Test
    fun hybridModeAndImportedFonts() {
        val settings = openSettings("Display")
        pick(settings, "first.ttf", font, 1)
        pick(settings, "second.ttf", font, 1)
        val workSans = ResourcesCompat.getFont(app, R.font.work_sans)
        // Hybrid mode is on after an import, so regular text still resolves to the bundled Work
        // Sans.
        assertSame(workSans, fonts.resolveTypeface(Typeface.DEFAULT))
        settings.click("Font")
        waitFor { settings.listRows()?.size == 5 }
        assertTrue("Long press an imported font to use or remove it." in settings.texts())
        // A tap on an imported font opens its hybrid mode dialog, and Disable then lets regular
        // text use second.ttf itself.
        settings.click("second")
        assertTrue("Hybrid mode" in settings.texts())
        settings.click("Disable")
        assertEquals(Typeface.create("second.ttf", Typeface.NORMAL), fonts.resolveTypeface(Typeface.DEFAULT))

        settings.click("Font")
        waitFor { settings.listRows()?.size == 5 }
        // The row for second now shows hybrid mode off.
        assertEquals("second\nHybrid mode: off · Tap to change", settings.listRows()!![3])
        // A long press offers Remove, which deletes first.ttf and drops its row, leaving four
        // rows.
        settings.click("first", long = true)
        settings.click("Remove")
        waitFor { settings.listRows()?.size == 4 }
        assertEquals(listOf("second.ttf"), fontsDir.list()!!.toList())
        settings.click("Pro fonts")
        // Choosing a built-in row switches the name back, while second.ttf stays in the folder.
        assertEquals("Pro fonts", fonts.fontName())
    }

    @Test
    fun typefaceFollowsTheFontSet() {
        // A TypedArray with android:enabled set to true; passed as the second argument, it moves
        // resolution from Work Sans to Josefin Sans.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "true").build()
        val fakeBold = app.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.enabled))
        val font = { res: Int -> ResourcesCompat.getFont(app, res) }
        // null and DEFAULT take the regular face and DEFAULT_BOLD the medium one; the bold case
        // relies on setUp giving DEFAULT_BOLD its bold style.
        assertSame(font(R.font.work_sans), fonts.resolveTypeface(null))
        assertSame(font(R.font.work_sans_medium), fonts.resolveTypeface(Typeface.DEFAULT_BOLD))
        assertSame(font(R.font.josefin_sans), fonts.resolveTypeface(Typeface.DEFAULT, fakeBold))
        assertSame(font(R.font.josefin_sans_bold), fonts.resolveTypeface(Typeface.DEFAULT_BOLD, fakeBold))
        assertEquals("Default", fonts.fontName())

        // Without file access a stored custom font falls back to the default type.
        pick(openSettings("Display"), "mine.ttf", this.font, 1)
        // The picked name mine.ttf becomes the font name mine.
        assertEquals("mine", fonts.fontName())
        val files = app.filesDir
        files.deleteRecursively()
        // A plain file now sits where the files directory was, so the fonts folder cannot be
        // reached and the name falls back to Default.
        files.writeText("")
        assertEquals("Default", fonts.fontName())
        files.delete()
    }

    @Test
    fun legacyFontIsMigratedOnce() {
        // A font stored the old way: a name under this key, plus launcher_font.ttf in the files
        // directory.
        app.launcherContext.preferences.edit().putString("dralalio.launcher.key.CUSTOM_FONT_NAME", "Old").commit()
        font.copyTo(File(app.filesDir, "launcher_font.ttf"))
        // Running onCreate again on the live application performs the move.
        app.onCreate()
        assertEquals("Old", fonts.fontName())
        assertEquals(listOf("Old.ttf"), fontsDir.list()!!.toList())
        assertFalse(File(app.filesDir, "launcher_font.ttf").exists())
        // After the move, the font lives at fonts/Old.ttf, and both the old file and the old key
        // are gone.
        assertFalse(app.launcherContext.preferences.contains("dralalio.launcher.key.CUSTOM_FONT_NAME"))
    }

    /**
     * Picks the document through the activity's result; true when the invalid-font toast shows.
     */
    private fun pick(activity: Activity, name: String?, file: File, size: Long): Boolean {
        // Toast counts before and after the result are compared, so any toast makes pick() return
        // true.
        val toasts = ShadowToast.shownToastCount()
        // The result goes straight to resultHost, so no picker request has to be started first.
        app.launcherContext.resultHost.dispatchActivityResult(activity, 5404, Activity.RESULT_OK, Intent().setData(document(name, file, size)))
        return ShadowToast.shownToastCount() > toasts
    }

    private fun document(name: String?, file: File, size: Long = file.length()): Uri {
        // Ids follow the map's size (doc0, doc1 and so on), so each call in the process gets a new
        // id.
        val id = "doc${Documents.documents.size}"
        // The display name and size that Documents will report for this id; size defaults to the
        // real file length.
        Documents.documents[id] = name to size
        // The content comes through the resolver: a provider's file descriptor cannot be closed
        // under Robolectric on Java 17.
        return Uri.parse("content://$AUTHORITY/$id").also { shadowOf(app.contentResolver).registerInputStream(it, file.inputStream()) }
    }

    private companion object {
        const val AUTHORITY = "dralalio.launcher.test.documents"
    }
}
