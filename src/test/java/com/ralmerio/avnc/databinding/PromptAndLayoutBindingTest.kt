/*
 * Covers the smaller layouts' generated bindings and the mapper that picks a binding class for an
 * inflated view. The prompt and import/export tests push values through binding variables or
 * LiveData and read back view visibility and text. One test inflates the remaining layouts and
 * uses reflection to check that every exposed view field is filled. The last test feeds
 * DataBinderMapperImpl right and wrong root tags and layout ids.
 */
package com.ralmerio.avnc.databinding

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import com.ralmerio.avnc.DataBinderMapperImpl
import com.ralmerio.avnc.R
import com.ralmerio.avnc.viewmodel.PrefsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromptAndLayoutBindingTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val inflater: LayoutInflater = activity.layoutInflater

    @Test
    fun credentialPromptShowsUsernameAndRememberAsAsked() {
        val b = FragmentCredentialBinding.inflate(inflater)
        b.setUsernameRequired(false)
        b.setCanRemember(true)
        b.executePendingBindings()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(b.usernameLayout.visibility, b.remember.visibility))
        b.setUsernameRequired(true)
        // A null canRemember counts as false, so the remember box hides.
        b.setCanRemember(null)
        b.executePendingBindings()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.usernameLayout.visibility, b.remember.visibility))
    }

    @Test
    fun importExportErrorShowsAsError() {
        val viewModel = PrefsViewModel()
        val b = FragmentImportExportBinding.inflate(inflater, null) as FragmentImportExportBindingImpl
        // Without a lifecycle owner the binding does not observe the view model's LiveData, and
        // the error view would never update.
        b.setLifecycleOwner(activity)
        b.setViewModel(viewModel)
        b.executePendingBindings()
        assertEquals(View.GONE, b.errorView.visibility)
        viewModel.importExportError.value = "bad file"
        // LiveData changes reach the binding through the main looper, which Robolectric holds
        // until it is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, b.errorView.visibility)
        // The binding puts the Error: prefix in front of the view model's message.
        assertEquals("Error: bad file", b.errorView.text.toString())
        viewModel.importExportError.value = null
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, b.errorView.visibility)
    }

    @Test
    fun remainingLayoutsInflateWithEveryView() {
        val bindings = listOf<ViewDataBinding>(ActivityHomeBinding.inflate(inflater), ActivityUrlBinding.inflate(inflater),
                FragmentAboutBinding.inflate(inflater, null), FragmentKeyTestBinding.inflate(inflater, null),
                FragmentLibrariesBinding.inflate(inflater, null), FragmentLicenseBinding.inflate(inflater, null),
                FragmentLogsBinding.inflate(inflater, null), FragmentTouchTestBinding.inflate(inflater, null),
                FragmentWelcomeBinding.inflate(inflater, null))
        for (b in bindings) {
            // The filter keeps only the public fields whose type is a View. The non-empty check
            // below keeps the loop from passing with nothing to test.
            val views = b.javaClass.fields.filter { View::class.java.isAssignableFrom(it.type) }
            assertTrue(views.isNotEmpty())
            // The failure message names the binding class and the field, so a missing view id is
            // easy to find.
            views.forEach { assertNotNull("${b.javaClass.simpleName}.${it.name}", it.get(b)) }
        }
    }

    @Test
    fun mapperChecksTheRootTag() {
        val mapper = DataBinderMapperImpl()
        val about = inflater.inflate(R.layout.fragment_about, null)
        assertTrue(mapper.getDataBinder(null, about, R.layout.fragment_about) is FragmentAboutBindingImpl)

        val logs = inflater.inflate(R.layout.fragment_logs, null)
        // The view's root tag is layout/fragment_logs_0, so asking for fragment_about must fail
        // and name both layouts.
        val wrongTag = assertThrows(IllegalArgumentException::class.java) { mapper.getDataBinder(null, logs, R.layout.fragment_about) }
        assertEquals("The tag for fragment_about is invalid. Received: layout/fragment_logs_0", wrongTag.message)
        // With the root tag removed, a layout the mapper knows can no longer be checked, and it
        // throws.
        logs.tag = null
        assertEquals("view must have a tag", assertThrows(RuntimeException::class.java) {
            mapper.getDataBinder(null, logs, R.layout.fragment_logs)
        }.message)
        // For a layout id it does not know, the mapper returns null without ever reaching the
        // missing tag.
        assertNull(mapper.getDataBinder(null, logs, android.R.layout.simple_list_item_1))

        assertEquals(R.layout.server_item, mapper.getLayoutId("layout/server_item_0"))
        // An unknown tag maps to layout id 0, not to an exception.
        assertEquals(0, mapper.getLayoutId("layout/unknown_0"))
        assertEquals("viewModel", mapper.convertBrIdToString(7))
    }
}
