/*
 * Checks four library pieces apart from the notice screens, each test on its own: the crash
 * handler that start() from HostTest installs, the release logging tree, the illustration rotation
 * used with Glide, and the conversion of the protobuf I18NString into the core model. Only the
 * crash test needs the SDK started; the others build their piece directly and read Robolectric's
 * shadows or plain values.
 */
package com.fenmelio.appconsentv3.ui

import android.graphics.Bitmap
import android.os.Process
import android.util.Log
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.fenmelio.appconsent.core.model.I18NStringCore
import com.fenmelio.appconsent.core.model.api.proto.I18NString
import com.fenmelio.appconsent.core.model.api.proto.I18NStringKt
import com.fenmelio.appconsent.core.util.ReleaseTree
import com.fenmelio.appconsentv3.ui.util.IllustrationTransformation
import java.security.MessageDigest
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess

class LibraryPiecesTest : HostTest() {
    @Test
    fun uncaughtExceptionIsLoggedThenEndsTheProcess() {
        val previous = CompletableFuture<Throwable>()
        // Set before start() so the handler installed there has a previous handler to pass the
        // crash on to; the future records what reaches it.
        Thread.setDefaultUncaughtExceptionHandler { _, throwable -> previous.complete(throwable) }
        start()
        val crash = IllegalStateException("boom")
        // Called directly rather than by throwing on a thread, so the test thread survives to
        // check the effects.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertTrue(ShadowLog.getLogsForTag("AppConsentImpl").any { it.type == Log.ERROR && it.msg.endsWith("boom") })
        // Robolectric's ShadowProcess records the kill of this pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertSame(crash, previous.get(1, TimeUnit.SECONDS))
    }

    @Test
    fun releaseTreeWritesOnlyWarningsErrorsAndAssertions() {
        // Cleared first so logs from earlier tests in the process don't count.
        ShadowLog.clear()
        ReleaseTree().apply {
            v("verbose")
            d("debug")
            i("info")
            w("warn")
            e("error")
            wtf("assert")
        }
        // Verbose, debug and info give nothing; the three kept entries keep their call order.
        assertEquals(listOf(Log.WARN, Log.ERROR, Log.ASSERT), ShadowLog.getLogs().map { it.type })
    }

    @Test
    fun illustrationTransformationRotatesAndKeysTheCacheByAngle() {
        val transformation = IllustrationTransformation(90f)
        val rotated = transformation.transform(BitmapPoolAdapter(), Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888), 4, 2)
        // A 4 by 2 bitmap turned 90 degrees comes back 2 by 4.
        assertEquals(2 to 4, rotated.width to rotated.height)
        val digest = MessageDigest.getInstance("SHA-256")
        transformation.updateDiskCacheKey(digest)
        // The key is the bytes of "rotate" followed by the angle as Float text, so 90f gives
        // "rotate90.0" and each angle gets its own cache entry.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("rotate90.0".toByteArray()), digest.digest())
    }

    @Test
    fun i18nStringBecomesTheCoreModel() {
        val name = I18NString.newBuilder().putValues("en", "Ads").putValues("fr", "Publicité").build()
        assertEquals(I18NStringCore(mapOf("en" to "Ads", "fr" to "Publicité")), I18NStringKt.toCoreModel(name))
    }
}
