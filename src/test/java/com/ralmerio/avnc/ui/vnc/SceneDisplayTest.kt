/*
 * Checks that the first scene of remote.dat shows its background and places every control. The
 * first test builds an 800x480 scene with sixteen control types and gives every id a row in every
 * control table, so each type finds what it reads. It then checks the root's colour and size, the
 * presenter chosen for each type, and the scaled margins and sizes. The second test gives the
 * scene a picture background and checks that the picture is stretched to fit and the loader thread
 * ends.
 */
package com.ralmerio.avnc.ui.vnc

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ixdavo.samkoonyun.RemoteDatFixture
import com.ixdavo.samkoonyun.presenter.BaseControlPresenter
import com.ixdavo.samkoonyun.presenter.GifPresenter
import com.ralmerio.avnc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Job 1: the first scene of remote.dat shows with its background, and each control at its place. */
@RunWith(RobolectricTestRunner::class)
class SceneDisplayTest {
    private val session = ViewerSession()

    @After
    fun close() = session.close()

    @Test
    fun firstScene_showsItsBackgroundAndEveryControlAtItsPlace() {
        val folder = RemoteDatFixture.configFolder(session.context, session.sn)
        File(folder.apply { mkdirs() }, "lamp.png").outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val config = session.config.scene(1, width = 800, height = 480, color = "10+20+30")
        // The order matters: the type at position i must come out as the i-th presenter name in
        // the assertion below.
        val types = listOf(107, 100, 65551, 65562, 65552, 65563, 65554, 147, 65553, 65555, 65556, 65561, 23, 22, 24, 101)
        types.forEachIndexed { i, type ->
            val id = i + 1
            // Control i sits at x = 40i, y = 20i and is 40x20. Control 3 (i = 2), for example, is
            // at 80, 40.
            config.control(id, type, x = 40.0 * i, y = 20.0 * i, width = 40.0, height = 20.0)
                .text(id, "T$id").style(id).picture(id, "lamp.png")
                .insert("Shape", "Id" to id, "LineWidth" to 2, "LineColor" to "0+0+255", "FillStyle" to 1, "BcgColor" to "0+255+0")
                .insert("Line", "Id" to id, "Width" to 2, "Color" to "0+0+255")
                .insert("Point", "ItemId" to id, "PosX" to 40.0 * i, "PosY" to 20.0 * i)
                .insert("Point", "ItemId" to id, "PosX" to 40.0 * i + 40, "PosY" to 20.0 * i + 20)
                .insert("Point", "ItemId" to id, "PosX" to 40.0 * i, "PosY" to 20.0 * i + 20)
        }
        (1..6).forEach { config.text(types.indexOf(24) + 1, "Day$it", state = it).style(types.indexOf(24) + 1, state = it) }
        for (table in listOf("ControlStaticText", "ControlDateDisplay", "ControlTimeDisplay", "ControlWeekDisplay"))
            // Every one of the sixteen ids gets a row in each of these tables, whatever its own
            // type.
            types.indices.forEach { config.insert(table, "Id" to it + 1) }
        types.indices.forEach { config.insert("ControlRegularPolygon", "Id" to it + 1, "Edge" to 6, "Style" to 1, "BcgColor" to "255+0+0") }
        for (table in listOf("ControlRect", "ControlRoundRect", "ControlEllipse", "ControlPolygon", "ControlArc"))
            types.indices.forEach { config.insert(table, "Id" to it + 1, "ShapeId" to it + 1) }
        for (table in listOf("ControlLine", "ControlFoldLine", "ControlFreeLine", "ControlLineCircle"))
            types.indices.forEach { config.insert(table, "Id" to it + 1, "LineId" to it + 1) }
        // The GIF rows name the red PNG, so GIF views are left out of the bitmap check below.
        types.indices.forEach { config.insert("ControlGIFDisplay", "ID" to it + 1, "FileName" to "lamp.png") }
        session.start()

        val root = session.scene.view!!.findViewById<RelativeLayout>(R.id.yun_root)
        // The scene colour "10+20+30" becomes Color.rgb(10, 20, 30).
        assertEquals(Color.rgb(10, 20, 30), (root.background as ColorDrawable).color)
        // The 800x480 design is scaled to the whole screen, and the scene has all of it.
        val screen = session.activity.resources.displayMetrics
        assertEquals(listOf(screen.widthPixels, screen.heightPixels), listOf(root.width, root.height))
        val views = session.views
        assertEquals(listOf("StaticText", "StaticPicture", "Rectangle", "RoundRectangle", "Ellipse", "Fan", "Polygon",
            "RegularPolygon", "Line", "Line", "Line", "Curve", "Date", "Time", "Week", "Gif"),
            views.map { it.presenter.javaClass.simpleName.removeSuffix("Presenter") })
        // Margins scale by screen width / 800 and height / 480. For example, at a scaleX of 0.6,
        // control 3's left margin is (80 × 0.6).toInt() = 48.
        val scaleX = BaseControlPresenter.scaleX
        val scaleY = BaseControlPresenter.scaleY
        assertEquals(session.activity.resources.displayMetrics.widthPixels / 800f, scaleX, 0.001f)
        views.forEachIndexed { i, view ->
            val place = view.layoutParams as RelativeLayout.LayoutParams
            assertEquals((40.0 * i * scaleX).toInt(), place.leftMargin)
            assertEquals((20.0 * i * scaleY).toInt(), place.topMargin)
            assertEquals((40.0 * scaleX).toInt(), view.binding.viewBackground.layoutParams.width)
            assertEquals((20.0 * scaleY).toInt(), view.binding.viewBackground.layoutParams.height)
            if (view.presenter !is GifPresenter) assertTrue(view.binding.viewForeground.drawable is BitmapDrawable)
        }
        assertEquals("T1", views[0].binding.viewTextContent.text.toString())
        // views[13] is the Time control (type 22), which shows the time as two digits, a colon and
        // two digits.
        assertTrue(views[13].binding.viewTextContent.text.matches(Regex("\\d\\d:\\d\\d")))
    }

    @Test
    fun firstScene_withAPictureBackground_showsThatPictureFittedToTheScreen() {
        val folder = RemoteDatFixture.configFolder(session.context, session.sn)
        File(folder.apply { mkdirs() }, "back.png").outputStream().use {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        session.config.scene(1, picture = "back.png")
        session.start()

        val background = session.scene.view!!.findViewById<ImageView>(R.id.scene_background)
        // The width of 8 is the bitmap's own, not scaled; stretching is left to FIT_XY.
        assertEquals(8, (background.drawable as BitmapDrawable).bitmap.width)
        assertEquals(ImageView.ScaleType.FIT_XY, background.scaleType)
        // The scene was read on a worker thread, which ends once it has done so.
        session.waitUntil("the scene reader's end", 3000) { Thread.getAllStackTraces().keys.none { it.name == "loadScene" } }
    }
}
