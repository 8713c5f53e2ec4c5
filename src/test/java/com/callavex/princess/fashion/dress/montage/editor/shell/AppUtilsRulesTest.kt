/*
 * Checks AppUtils helpers that other flows depend on, each inside Robolectric's environment. The
 * helpers cover reading the stored user, unlock lookup by id, sorting file names by their number,
 * shrinking an upload, and resolving a shared-storage document URI to a path. The tests share
 * PrefsStore, so each one writes the keys it reads.
 */
package com.callavex.princess.fashion.dress.montage.editor.shell

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.provider.DocumentsContract
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.PrefsStore
import java.io.File

/** The AppUtils rules the sign-in, unlock, category-list and upload jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class AppUtilsRulesTest {

    @Test
    fun noStoredUserIsSignedOutAndAStoredOneIsRead() {
        // Clearing first makes sure no user is left over from an earlier test.
        PrefsStore.editor.clear().apply()
        assertNull(AppUtils.getUser())
        // The user is stored as a JSON string under "user", and getUser parses uid from it.
        PrefsStore.putValue("type_string", "user", """{"uid":"7","social_id":"s7"}""")
        assertEquals("7", AppUtils.getUser()?.uid)
    }

    @Test
    fun unlockingCountsWholeIdsOnly() {
        // The shipped remote config locks ids 3 and 4 of suits, brushes and paint filters.
        PrefsStore.putValue("type_string", "suit_unlock", "34")
        PrefsStore.putValue("type_string", "magic_brush_unlock", "34")
        PrefsStore.putValue("type_string", "paint_filter_unlock", "34")
        // The stored value "34" is read as ids 3 and 4, so both are locked across all three lists.
        assertFalse(AppUtils.isSuitUnlocked(3))
        assertFalse(AppUtils.isBrushUnlocked(4))
        assertFalse(AppUtils.isPaintFilterUnlocked(3))
        // After unlockSuit(4), only 4 reads unlocked and 3 stays locked. 5, which is absent from
        // the stored value, counts as unlocked.
        AppUtils.unlockSuit(4)
        assertTrue(AppUtils.isSuitUnlocked(4))
        assertFalse(AppUtils.isSuitUnlocked(3))
        assertTrue(AppUtils.isSuitUnlocked(5))
    }

    @Test
    fun categoryFilesSortByTheNumberInTheirName() {
        val dir = "/storage/emulated/0/Android/data/com.callavex.app/files/Download/suit_small/"
        // Numeric order gives 1, 2, 10. Plain string order would give 1, 10, 2.
        val sorted = AppUtils.sortByNumber(arrayListOf(dir + "suit_10.png", dir + "suit_2.png", dir + "suit_1.png"))
        assertEquals(listOf(dir + "suit_1.png", dir + "suit_2.png", dir + "suit_10.png"), sorted)
    }

    @Test
    fun aPortraitUploadIsShrunkWithinTheWidthCap() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        val source = File(activity.cacheDir, "portrait.png")
        // The source is 1536x2048. Scaling to width 720 multiplies by 0.46875, which turns the
        // height of 2048 into 960 and keeps the 3:4 ratio.
        source.outputStream().use { Bitmap.createBitmap(1536, 2048, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // inJustDecodeBounds reads only the size of the saved file, without decoding its pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(AppUtils.saveResizedImage(activity, source.path, "resized"), bounds)
        assertEquals(720, bounds.outWidth)
        assertEquals(960, bounds.outHeight)
    }

    @Test
    fun aPictureOfTheSharedStorageIsFoundWhereItIs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        val storage = ComponentName("com.android.externalstorage", "com.android.externalstorage.ExternalStorageProvider")
        val packages = shadowOf(activity.packageManager)
        // Registers the external-storage documents provider with the shadow package manager, so
        // DocumentsContract treats the picked URI as a document URI.
        packages.addOrUpdateProvider(ProviderInfo().apply {
            authority = "com.android.externalstorage.documents"; packageName = storage.packageName; name = storage.className; exported = true
        })
        packages.addIntentFilterForProvider(storage, IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        // The document id "primary:Pictures/cat.png" should resolve to the external storage
        // directory plus the part after the colon.
        val picked = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Pictures/cat.png")
        assertEquals("${Environment.getExternalStorageDirectory()}/Pictures/cat.png", AppUtils.getPathFromUri(activity, picked))
    }
}
