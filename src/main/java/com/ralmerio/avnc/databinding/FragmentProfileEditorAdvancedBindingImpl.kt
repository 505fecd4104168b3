/*
 * Binds a ServerProfile to the advanced profile editor views in both directions, and shows or
 * hides the repeater, SSH tunnel and SSH auth fields according to their toggles. Setters and
 * toggle listeners OR bits into mDirtyFlags while holding a lock on this object, then call
 * requestRebind. executeBindings later takes and clears those bits and updates only the views
 * whose mask matches. Edits flow back through the InverseBindingListener fields: most write text,
 * progress or checked state into the current profile, while the repeater, tunnel and auth toggles
 * only mark a bit so the next pass rereads isChecked from the view. The constructor must call
 * invalidateAll so the first pass attaches every listener.
 */
package com.ralmerio.avnc.databinding

import android.graphics.drawable.Drawable
import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.InverseBindingListener
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.CompoundButtonBindingAdapter
import androidx.databinding.adapters.SeekBarBindingAdapter
import androidx.databinding.adapters.TextViewBindingAdapter
import com.ralmerio.avnc.R
import com.ralmerio.avnc.generated.callback.OnCheckedChangeListener
import com.ralmerio.avnc.model.ServerProfile
import com.ralmerio.avnc.util.SpinnerEx
import com.ralmerio.avnc.util.visibilityAdapter
import com.google.android.material.appbar.MaterialToolbar

/**
 * Acts both as the binding and as the target of the rawEncoding checked-change callback, which
 * arrives through _internalCallbackOnCheckedChanged.
 */
class FragmentProfileEditorAdvancedBindingImpl : FragmentProfileEditorAdvancedBinding, OnCheckedChangeListener.Listener {

    /**
     * Collects 32 view slots from root. Slot 0 is the root layout, slots 18 to 31 come from the
     * ids in sViewsWithIds, and the rest come from the layout's binding tags. The array is then
     * passed to the other constructor.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, null, sViewsWithIds))

    /**
     * Takes each view from its slot and casts it to the type the superclass expects, so a slot
     * holding a different view type fails here.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>) : super(
            bindingComponent, root
            , bindings[25] as SpinnerEx
            , bindings[2] as EditText
            , bindings[4] as EditText
            , bindings[7] as SeekBar
            , bindings[6] as CheckBox
            , bindings[22] as ImageButton
            , bindings[16] as Button
            , bindings[1] as EditText
            , bindings[10] as EditText
            , bindings[3] as EditText
            , bindings[8] as CheckBox
            , bindings[20] as Button
            , bindings[27] as SpinnerEx
            , bindings[30] as RadioButton
            , bindings[31] as RadioButton
            , bindings[12] as EditText
            , bindings[17] as EditText
            , bindings[15] as EditText
            , bindings[13] as EditText
            , bindings[14] as EditText
            , bindings[19] as MaterialToolbar
            , bindings[21] as CheckBox
            , bindings[28] as CheckBox
            , bindings[9] as EditText
            , bindings[5] as CheckBox
            )
    {
        // Clears the tag that mapBindings used to find each bound view, which leaves the tag free
        // for other uses.
        this.host.setTag(null)
        this.idOnRepeater.setTag(null)
        this.imageQuality.setTag(null)
        this.keyCompatMode.setTag(null)
        this.keyImportBtn.setTag(null)
        (bindings[0] as LinearLayout).setTag(null)
        // sshTunnelBox is not among the superclass views, so this class keeps its own reference,
        // taken from slot 11.
        this.sshTunnelBox = bindings[11] as ConstraintLayout
        this.sshTunnelBox.setTag(null)
        this.name.setTag(null)
        this.password.setTag(null)
        this.port.setTag(null)
        this.rawEncoding.setTag(null)
        this.sshHost.setTag(null)
        this.sshKeyPassword.setTag(null)
        this.sshPassword.setTag(null)
        this.sshPort.setTag(null)
        this.sshUsername.setTag(null)
        this.username.setTag(null)
        this.viewOnly.setTag(null)
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root)
        // listeners
        rawEncodingCheckedChange = OnCheckedChangeListener(this, 1)
        // Sets bit 0x40 so the first executeBindings pass fills every view and attaches all
        // watchers and listeners.
        invalidateAll()
    }

    override fun invalidateAll() {
        // Assigns rather than ORs, which drops any pending bits. Nothing is lost, because every
        // mask tested in executeBindings includes 0x40.
        synchronized(this) {
            mDirtyFlags = 0x40L
        }
        requestRebind()
    }

    /**
     * Any bit left in mDirtyFlags means a pass is still owed. This includes the initial -1, which
     * holds until invalidateAll replaces it.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * Variable id 4 is the profile and id 3 is isPrivateKeyEncrypted. Any other id returns false,
     * which tells the caller this binding has no such variable.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        if (4 == variableId) {
            setProfile(variable as ServerProfile?)
        }
        else if (3 == variableId) {
            setIsPrivateKeyEncrypted(variable as Boolean)
        }
        else {
            variableSet = false
        }
        return variableSet
    }

    override fun setProfile(profile: ServerProfile?) {
        // The field is assigned before the bit is set, so a pass that takes the bit then reads the
        // new profile. Bit 0x1 selects the 0x41 block, which refills every profile-backed view.
        this.mProfile = profile
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(4)
        super.requestRebind()
    }
    override fun setIsPrivateKeyEncrypted(isPrivateKeyEncrypted: Boolean) {
        // Bit 0x2 affects only the key password visibility, through mask 0x46.
        this.mIsPrivateKeyEncrypted = isPrivateKeyEncrypted
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2L
        }
        notifyPropertyChanged(3)
        super.requestRebind()
    }

    /**
     * No observable fields are registered, so there is no field change to react to.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }

    override fun executeBindings() {
        // Bits: 0x1 profile, 0x2 encrypted-key flag, 0x4 key radio, 0x8 password radio, 0x10
        // repeater toggle, 0x20 tunnel toggle, 0x40 full pass. The flags are taken and zeroed
        // under the lock, so changes that arrive during this pass request a new one.
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val profile = mProfile
        val isPrivateKeyEncrypted = mIsPrivateKeyEncrypted
        var sshAuthTypeKeyIsChecked = false
        var profileHost: String? = null
        var profilePort: Int = 0
        var profileImageQuality: Int = 0
        var profileUseRawEncoding: Boolean = false
        var profileKeyCompatMode: Boolean = false
        var profileName: String? = null
        var profileSshPrivateKeyPassword: String? = null
        var profilePassword: String? = null
        var profileSshPassword: String? = null
        var profileSshUsername: String? = null
        var profileUsername: String? = null
        var profileSshPort: Int = 0
        var profileSshPrivateKey: String? = null
        var profileSshHost: String? = null
        var profileViewOnly: Boolean = false
        var profilePortString: String? = null
        var profileSshPortString: String? = null
        var imageQualityEnabled = false
        var profileSshPrivateKeyIsEmpty = false
        var keyImportBtnText: String? = null
        var sshAuthTypePasswordIsChecked = false
        var useRepeaterIsChecked = false
        var hostDrawable: Drawable? = null
        var hostHint: String? = null
        var useSshTunnelIsChecked = false

        // Reads the key radio when it, the encrypted flag or a full pass changed, because
        // showSshKeyPassword depends on it. The later 0x44 mask is a subset of 0x46, so the value
        // is always fresh where the import button uses it.
        if ((dirtyFlags and 0x46L) != 0L) {
            sshAuthTypeKeyIsChecked = sshAuthTypeKey.isChecked
            dirtyFlags = dirtyFlags or (if (sshAuthTypeKeyIsChecked) 0x1000L else 0x800L)
        }
        // With a null profile the defaults above stay in place: empty text fields, unchecked boxes
        // and zero ports.
        if ((dirtyFlags and 0x41L) != 0L) {

                if (profile != null) {
                    profileSshPassword = profile.sshPassword
                    profileHost = profile.host
                    profilePort = profile.port
                    profileImageQuality = profile.imageQuality
                    profileUseRawEncoding = profile.useRawEncoding
                    profileKeyCompatMode = profile.keyCompatMode
                    profileName = profile.name
                    profileSshPrivateKeyPassword = profile.sshPrivateKeyPassword
                    profilePassword = profile.password
                    profileSshUsername = profile.sshUsername
                    profileSshPrivateKey = profile.sshPrivateKey
                    profileSshHost = profile.sshHost
                    profileUsername = profile.username
                    profileSshPort = profile.sshPort
                    profileViewOnly = profile.viewOnly
                }

            // The ports are shown as text, for example 5900 becomes "5900". With a null profile
            // both port fields show "0".
            profilePortString = "" + profilePort
            // Raw encoding disables the quality bar. Between passes, the rawEncoding callback
            // keeps the bar in step with the same rule.
            imageQualityEnabled = !profileUseRawEncoding
            profileSshPortString = "" + profileSshPort
            // A null key leaves profileSshPrivateKeyIsEmpty false, so the button reads
            // title_change just as it does for a stored key. Only an empty string gives
            // title_import.
            if (profileSshPrivateKey != null) {

                profileSshPrivateKeyIsEmpty = profileSshPrivateKey.isEmpty()
            }
            dirtyFlags = dirtyFlags or (if (profileSshPrivateKeyIsEmpty) 0x100L else 0x80L)
            if (profileSshPrivateKeyIsEmpty) {
                keyImportBtnText = keyImportBtn.resources.getString(R.string.title_import)
            } else {
                keyImportBtnText = keyImportBtn.resources.getString(R.string.title_change)
            }

        }

        // The password radio is read from the view, because its state is not kept in the profile
        // here.
        if ((dirtyFlags and 0x48L) != 0L) {
            sshAuthTypePasswordIsChecked = sshAuthTypePassword.isChecked
        }

        // The repeater toggle swaps the host icon and the host hint together and controls whether
        // idOnRepeater is shown. All three are read in a single pass under mask 0x50.
        if ((dirtyFlags and 0x50L) != 0L) {
            useRepeaterIsChecked = useRepeater.isChecked
            dirtyFlags = dirtyFlags or (if (useRepeaterIsChecked) 0x4400L else 0x2200L)

            if (useRepeaterIsChecked) {
                hostDrawable = AppCompatResources.getDrawable(host.context, R.drawable.ic_swap)
            } else {
                hostDrawable = AppCompatResources.getDrawable(host.context, R.drawable.ic_computer)
            }
            if (useRepeaterIsChecked) {
                hostHint = host.resources.getString(R.string.hint_repeater_host)
            } else {
                hostHint = host.resources.getString(R.string.hint_host)
            }
        }

        // The tunnel toggle is read from the view and used only to show or hide sshTunnelBox.
        if ((dirtyFlags and 0x60L) != 0L) {
            useSshTunnelIsChecked = useSshTunnel.isChecked
        }

        // The key password field is shown only for key auth with an encrypted key
        val showSshKeyPassword = if ((dirtyFlags and 0x46L) != 0L && sshAuthTypeKeyIsChecked) isPrivateKeyEncrypted else false

        // batch finished
        if ((dirtyFlags and 0x50L) != 0L) {
            // The computation above is finished, so from here on the code only pushes values into
            // views, each block guarded by the same mask that computed its values.
            TextViewBindingAdapter.setDrawableStart(host, hostDrawable)
            host.setHint(hostHint)
            visibilityAdapter(idOnRepeater, useRepeaterIsChecked)
        }
        // Profile values are written before the 0x40 block attaches watchers. On the first pass,
        // setting the initial text therefore cannot call an inverse listener and write back into
        // the profile.
        if ((dirtyFlags and 0x41L) != 0L) {
            TextViewBindingAdapter.setText(host, profileHost)
            imageQuality.isEnabled = imageQualityEnabled
            // The seek bar is enabled or disabled before its progress is set, and both come from
            // the same profile snapshot.
            SeekBarBindingAdapter.setProgress(this.imageQuality, profileImageQuality)
            CompoundButtonBindingAdapter.setChecked(keyCompatMode, profileKeyCompatMode)
            // The button text is the title_import or title_change string chosen from the key
            // emptiness above.
            TextViewBindingAdapter.setText(keyImportBtn, keyImportBtnText)
            TextViewBindingAdapter.setText(name, profileName)
            TextViewBindingAdapter.setText(password, profilePassword)
            TextViewBindingAdapter.setText(port, profilePortString)
            CompoundButtonBindingAdapter.setChecked(rawEncoding, profileUseRawEncoding)
            TextViewBindingAdapter.setText(sshHost, profileSshHost)
            TextViewBindingAdapter.setText(sshKeyPassword, profileSshPrivateKeyPassword)
            TextViewBindingAdapter.setText(sshPassword, profileSshPassword)
            TextViewBindingAdapter.setText(sshPort, profileSshPortString)
            TextViewBindingAdapter.setText(sshUsername, profileSshUsername)
            TextViewBindingAdapter.setText(username, profileUsername)
            CompoundButtonBindingAdapter.setChecked(viewOnly, profileViewOnly)
        }
        if ((dirtyFlags and 0x40L) != 0L) {
            // Watchers and listeners are attached only on a full pass. Later passes leave them in
            // place, so each view keeps one watcher.
            TextViewBindingAdapter.setTextWatcher(this.host, null, null, null, hostandroidTextAttrChanged)
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.imageQuality, null, null, null, imageQualityandroidProgressAttrChanged)
            CompoundButtonBindingAdapter.setListeners(this.keyCompatMode, null, keyCompatModeandroidCheckedAttrChanged)
            TextViewBindingAdapter.setTextWatcher(this.name, null, null, null, nameandroidTextAttrChanged)
            TextViewBindingAdapter.setTextWatcher(this.password, null, null, null, passwordandroidTextAttrChanged)
            TextViewBindingAdapter.setTextWatcher(this.port, null, null, null, portandroidTextAttrChanged)
            // rawEncodingCheckedChange is passed only here, so _internalCallbackOnCheckedChanged
            // fires only for rawEncoding.
            CompoundButtonBindingAdapter.setListeners(this.rawEncoding, rawEncodingCheckedChange, rawEncodingandroidCheckedAttrChanged)
            // The auth radio listeners only set dirty bits and request a rebind. The choice of
            // auth type is not stored into the profile by this class.
            CompoundButtonBindingAdapter.setListeners(this.sshAuthTypeKey, null, sshAuthTypeKeyandroidCheckedAttrChanged)
            CompoundButtonBindingAdapter.setListeners(this.sshAuthTypePassword, null, sshAuthTypePasswordandroidCheckedAttrChanged)
            // The hint is the host hint with a fixed "SSH " prefix. It depends on no variable, so
            // it is set only on full passes.
            this.sshHost.setHint("SSH " + this.sshHost.getResources().getString(R.string.hint_host))
            TextViewBindingAdapter.setTextWatcher(this.sshHost, null, null, null, sshHostandroidTextAttrChanged)
            TextViewBindingAdapter.setTextWatcher(this.sshKeyPassword, null, null, null, sshKeyPasswordandroidTextAttrChanged)
            TextViewBindingAdapter.setTextWatcher(this.sshPassword, null, null, null, sshPasswordandroidTextAttrChanged)
            // The port hint follows the same pattern as the SSH host hint, using hint_port.
            this.sshPort.setHint("SSH " + this.sshPort.getResources().getString(R.string.hint_port))
            TextViewBindingAdapter.setTextWatcher(this.sshPort, null, null, null, sshPortandroidTextAttrChanged)
            TextViewBindingAdapter.setTextWatcher(this.sshUsername, null, null, null, sshUsernameandroidTextAttrChanged)
            // The repeater and tunnel listeners, like the radios, trigger a rebind instead of
            // writing to the profile.
            CompoundButtonBindingAdapter.setListeners(this.useRepeater, null, useRepeaterandroidCheckedAttrChanged)
            CompoundButtonBindingAdapter.setListeners(this.useSshTunnel, null, useSshTunnelandroidCheckedAttrChanged)
            TextViewBindingAdapter.setTextWatcher(this.username, null, null, null, usernameandroidTextAttrChanged)
            CompoundButtonBindingAdapter.setListeners(this.viewOnly, null, viewOnlyandroidCheckedAttrChanged)
        }
        if ((dirtyFlags and 0x44L) != 0L) {
            // The key import button is visible only while key auth is selected.
            visibilityAdapter(keyImportBtn, sshAuthTypeKeyIsChecked)
        }
        if ((dirtyFlags and 0x60L) != 0L) {
            // The whole tunnel section is shown or hidden by the tunnel toggle.
            visibilityAdapter(sshTunnelBox, useSshTunnelIsChecked)
        }
        if ((dirtyFlags and 0x46L) != 0L) {
            // Example: with the key radio checked and an encrypted key, the field shows. With the
            // key radio checked and an unencrypted key, it hides. With the password radio checked,
            // it hides whatever the flag says.
            visibilityAdapter(sshKeyPassword, showSshKeyPassword)
        }
        if ((dirtyFlags and 0x48L) != 0L) {
            // The SSH password field is visible only while password auth is selected.
            visibilityAdapter(sshPassword, sshAuthTypePasswordIsChecked)
        }
    }
    // callbacks
    override fun _internalCallbackOnCheckedChanged(sourceId: Int, checked: Boolean) {
        // sourceId is not checked. Only rawEncoding carries rawEncodingCheckedChange, so checked
        // means raw encoding is on and the quality bar is disabled. Image quality has no effect
        // with raw encoding.
        imageQuality.setEnabled(!checked)
    }
    companion object {
        /**
         * Maps the ids of views that have no binding expression to their slot in the bindings
         * array used by mapBindings.
         */
        @JvmField
        val sViewsWithIds: SparseIntArray
        init {
            sViewsWithIds = SparseIntArray()
            sViewsWithIds.put(R.id.appbar, 18)
            sViewsWithIds.put(R.id.toolbar, 19)
            sViewsWithIds.put(R.id.save_btn, 20)
            sViewsWithIds.put(R.id.use_repeater, 21)
            sViewsWithIds.put(R.id.key_compat_mode_help_btn, 22)
            sViewsWithIds.put(R.id.image_quality_label, 23)
            sViewsWithIds.put(R.id.gesture_style_label, 24)
            sViewsWithIds.put(R.id.gesture_style, 25)
            sViewsWithIds.put(R.id.security_label, 26)
            sViewsWithIds.put(R.id.security, 27)
            sViewsWithIds.put(R.id.use_ssh_tunnel, 28)
            sViewsWithIds.put(R.id.ssh_auth_type, 29)
            sViewsWithIds.put(R.id.ssh_auth_type_key, 30)
            sViewsWithIds.put(R.id.ssh_auth_type_password, 31)
        }

    }
    /**
     * The tunnel container is assigned from slot 11 in the constructor and used only for its
     * visibility.
     */
    val sshTunnelBox: ConstraintLayout
    // listeners
    val rawEncodingCheckedChange: OnCheckedChangeListener
    // dirty flag
    var mDirtyFlags: Long = -0x1L

    /**
     * Runs on every text change of host and copies the text into whichever profile is current at
     * that moment. If no profile is set, the edit is not stored.
     */
    val hostandroidTextAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.host
            val hostText = TextViewBindingAdapter.getTextString(host)
            val profile = mProfile
            if (profile != null) {
                profile.host = hostText
            }
        }
    }
    /**
     * Copies the seek bar position into imageQuality each time the progress changes.
     */
    val imageQualityandroidProgressAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.imageQuality
            val imageQualityProgress = imageQuality.getProgress()
            val profile = mProfile
            if (profile != null) {
                profile.imageQuality = imageQualityProgress
            }
        }
    }
    /**
     * Copies the checked state into keyCompatMode whenever the box is toggled.
     */
    val keyCompatModeandroidCheckedAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.keyCompatMode
            val keyCompatModeChecked = keyCompatMode.isChecked()
            val profile = mProfile
            if (profile != null) {
                profile.keyCompatMode = keyCompatModeChecked
            }
        }
    }
    /**
     * Stores the edited name text into the current profile.
     */
    val nameandroidTextAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.name
            val nameText = TextViewBindingAdapter.getTextString(name)
            val profile = mProfile
            if (profile != null) {
                profile.name = nameText
            }
        }
    }
    /**
     * Stores the edited password text into the current profile.
     */
    val passwordandroidTextAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.password
            val passwordText = TextViewBindingAdapter.getTextString(password)
            val profile = mProfile
            if (profile != null) {
                profile.password = passwordText
            }
        }
    }
    /**
     * ViewDataBinding.parse falls back to the current value when the text is not an int. For
     * example, "59x" or an empty field keeps port 5900, while "5901" stores 5901.
     */
    val portandroidTextAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.port, keeping the old value if the text is not a number
            val portText = TextViewBindingAdapter.getTextString(port)
            val profile = mProfile
            if (profile != null) {
                profile.port = ViewDataBinding.parse(portText, profile.port)
            }
        }
    }
    /**
     * This listener stores the checked state in the profile. The separate rawEncodingCheckedChange
     * callback changes only whether the quality bar is enabled.
     */
    val rawEncodingandroidCheckedAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.useRawEncoding
            val rawEncodingChecked = rawEncoding.isChecked()
            val profile = mProfile
            if (profile != null) {
                profile.useRawEncoding = rawEncodingChecked
            }
        }
    }
    /**
     * Locks the outer binding rather than this anonymous object, because the outer binding is the
     * lock every other writer of mDirtyFlags uses. Bit 0x4 makes the next pass reread the key
     * radio.
     */
    val sshAuthTypeKeyandroidCheckedAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            synchronized(this@FragmentProfileEditorAdvancedBindingImpl) {
                mDirtyFlags = mDirtyFlags or 0x4L
            }
            requestRebind()
        }

    }
    /**
     * Bit 0x8 makes the next pass reread the password radio and set the visibility of the SSH
     * password field.
     */
    val sshAuthTypePasswordandroidCheckedAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            synchronized(this@FragmentProfileEditorAdvancedBindingImpl) {
                mDirtyFlags = mDirtyFlags or 0x8L
            }
            requestRebind()
        }

    }
    /**
     * Stores the edited SSH host text into the current profile.
     */
    val sshHostandroidTextAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.sshHost
            val sshHostText = TextViewBindingAdapter.getTextString(sshHost)
            val profile = mProfile
            if (profile != null) {
                profile.sshHost = sshHostText
            }
        }
    }
    /**
     * Writes into sshPrivateKeyPassword, which the view also displays whether it is hidden or
     * shown.
     */
    val sshKeyPasswordandroidTextAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.sshPrivateKeyPassword
            val sshKeyPasswordText = TextViewBindingAdapter.getTextString(sshKeyPassword)
            val profile = mProfile
            if (profile != null) {
                profile.sshPrivateKeyPassword = sshKeyPasswordText
            }
        }
    }
    /**
     * Stores the edited SSH password text into the current profile.
     */
    val sshPasswordandroidTextAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.sshPassword
            val sshPasswordText = TextViewBindingAdapter.getTextString(sshPassword)
            val profile = mProfile
            if (profile != null) {
                profile.sshPassword = sshPasswordText
            }
        }
    }
    /**
     * Uses the same fallback as the port listener: text that is not an int keeps the stored
     * sshPort.
     */
    val sshPortandroidTextAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.sshPort, keeping the old value if the text is not a number
            val sshPortText = TextViewBindingAdapter.getTextString(sshPort)
            val profile = mProfile
            if (profile != null) {
                profile.sshPort = ViewDataBinding.parse(sshPortText, profile.sshPort)
            }
        }
    }
    /**
     * Stores the edited SSH username text into the current profile.
     */
    val sshUsernameandroidTextAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.sshUsername
            val sshUsernameText = TextViewBindingAdapter.getTextString(sshUsername)
            val profile = mProfile
            if (profile != null) {
                profile.sshUsername = sshUsernameText
            }
        }
    }
    /**
     * Bit 0x10 makes the next pass swap the host icon and hint and show or hide idOnRepeater.
     */
    val useRepeaterandroidCheckedAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            synchronized(this@FragmentProfileEditorAdvancedBindingImpl) {
                mDirtyFlags = mDirtyFlags or 0x10L
            }
            requestRebind()
        }
    }
    /**
     * Marks bit 0x20, which toggles the tunnel container sshTunnelBox.
     */
    val useSshTunnelandroidCheckedAttrChanged: InverseBindingListener = object : InverseBindingListener {
        // The next pass reads useSshTunnel.isChecked under mask 0x60. The profile itself is not
        // changed.
        override fun onChange() {
            synchronized(this@FragmentProfileEditorAdvancedBindingImpl) {
                mDirtyFlags = mDirtyFlags or 0x20L
            }
            requestRebind()
        }
    }
    /**
     * Stores the edited username text into the current profile.
     */
    val usernameandroidTextAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.username
            val usernameText = TextViewBindingAdapter.getTextString(username)
            val profile = mProfile
            if (profile != null) {
                profile.username = usernameText
            }
        }
    }
    /**
     * Copies the checked state into viewOnly whenever the box is toggled.
     */
    val viewOnlyandroidCheckedAttrChanged: InverseBindingListener = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of profile.viewOnly
            val viewOnlyChecked = viewOnly.isChecked()
            val profile = mProfile
            if (profile != null) {
                profile.viewOnly = viewOnlyChecked
            }
        }
    }

}
