package com.ralmerio.avnc.databinding;

import android.view.KeyEvent;
import android.view.View;

import com.ralmerio.avnc.R;

/**
 * Binds the virtual key bar: each key button forwards a key code to the KeyHandler in mH, and
 * showAll switches a subset of buttons. Each listener's id equals the bindings slot of its view,
 * and _internalCallbackOnClick and _internalCallbackOnCheckedChanged switch on that id.
 */
public final class VirtualKeysBindingImpl extends VirtualKeysBinding implements com.ralmerio.avnc.generated.callback.OnClickListener.Listener, com.ralmerio.avnc.generated.callback.OnCheckedChangeListener.Listener {

    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // hide_btn has no bound expression, but it still needs a slot so it can be handed to the
        // superclass. It takes index 29, one past the tagged views in slots 0 to 28.
        sViewsWithIds.put(R.id.hide_btn, 29);
    }
    // listeners
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback17;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback7;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback29;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback19;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback9;
    public final com.ralmerio.avnc.generated.callback.OnCheckedChangeListener mCallback5;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback3;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback14;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback24;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback10;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback20;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback16;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback26;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback12;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback30;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback28;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback18;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback27;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback25;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback23;
    public final com.ralmerio.avnc.generated.callback.OnCheckedChangeListener mCallback6;
    public final com.ralmerio.avnc.generated.callback.OnCheckedChangeListener mCallback4;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback15;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback21;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback11;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback13;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback22;
    public final com.ralmerio.avnc.generated.callback.OnClickListener mCallback8;
    // views
    public final androidx.appcompat.widget.AppCompatButton mboundView11;
    public final androidx.appcompat.widget.AppCompatButton mboundView12;
    public final androidx.appcompat.widget.AppCompatButton mboundView13;
    public final androidx.appcompat.widget.AppCompatButton mboundView14;
    public final androidx.appcompat.widget.AppCompatButton mboundView15;
    public final androidx.appcompat.widget.AppCompatButton mboundView16;
    public final androidx.appcompat.widget.AppCompatButton mboundView17;
    public final androidx.appcompat.widget.AppCompatButton mboundView18;
    public final androidx.appcompat.widget.AppCompatButton mboundView19;
    public final androidx.appcompat.widget.AppCompatButton mboundView20;
    public final androidx.appcompat.widget.AppCompatButton mboundView21;
    public final androidx.appcompat.widget.AppCompatButton mboundView22;
    public final androidx.appcompat.widget.AppCompatButton mboundView23;
    public final androidx.appcompat.widget.AppCompatButton mboundView24;
    public final androidx.appcompat.widget.AppCompatButton mboundView25;
    public final androidx.appcompat.widget.AppCompatButton mboundView26;
    public final androidx.appcompat.widget.AppCompatButton mboundView27;
    public final androidx.appcompat.widget.AppCompatButton mboundView28;
    public final android.widget.ImageButton mboundView1;
    public final android.widget.ImageButton mboundView10;
    public final androidx.appcompat.widget.AppCompatButton mboundView5;
    public final androidx.appcompat.widget.AppCompatButton mboundView6;
    public final android.widget.ImageButton mboundView7;
    public final android.widget.ImageButton mboundView8;
    public final android.widget.ImageButton mboundView9;

    public VirtualKeysBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 30 here is the slot count. It must stay above the highest index used (29), or
        // bindings[29] in the next constructor goes out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, null, sViewsWithIds));
    }
    public VirtualKeysBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 4, 3 and 2 are the toggle buttons that later get the alt, ctrl and shift checked
        // listeners. Slot 29 is the hide button from sViewsWithIds.
        super(bindingComponent, root
            , (android.widget.ToggleButton) bindings[4]
            , (android.widget.ToggleButton) bindings[3]
            , (android.widget.ImageButton) bindings[29]
            , (android.widget.ToggleButton) bindings[2]
            );
        // Each located view has its lookup tag cleared, so the tag is not left on the view after
        // binding.
        this.altBtn.setTag(null);
        this.ctrlBtn.setTag(null);
        ((android.widget.HorizontalScrollView) bindings[0]).setTag(null);
        this.mboundView1 = (android.widget.ImageButton) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.ImageButton) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (androidx.appcompat.widget.AppCompatButton) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (androidx.appcompat.widget.AppCompatButton) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (androidx.appcompat.widget.AppCompatButton) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (androidx.appcompat.widget.AppCompatButton) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (androidx.appcompat.widget.AppCompatButton) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (androidx.appcompat.widget.AppCompatButton) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (androidx.appcompat.widget.AppCompatButton) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (androidx.appcompat.widget.AppCompatButton) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (androidx.appcompat.widget.AppCompatButton) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView20 = (androidx.appcompat.widget.AppCompatButton) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (androidx.appcompat.widget.AppCompatButton) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (androidx.appcompat.widget.AppCompatButton) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (androidx.appcompat.widget.AppCompatButton) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (androidx.appcompat.widget.AppCompatButton) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (androidx.appcompat.widget.AppCompatButton) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (androidx.appcompat.widget.AppCompatButton) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (androidx.appcompat.widget.AppCompatButton) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView28 = (androidx.appcompat.widget.AppCompatButton) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView5 = (androidx.appcompat.widget.AppCompatButton) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (androidx.appcompat.widget.AppCompatButton) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.ImageButton) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageButton) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ImageButton) bindings[9];
        this.mboundView9.setTag(null);
        this.shiftBtn.setTag(null);
        // The root is tagged so this binding can be found again from its root view.
        setRootTag(root);
        // listeners
        mCallback27 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 25);
        mCallback17 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 15);
        mCallback25 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 23);
        mCallback15 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 13);
        mCallback23 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 21);
        mCallback13 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 11);
        mCallback21 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 19);
        mCallback11 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 9);
        mCallback29 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 27);
        mCallback19 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 17);
        mCallback8 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 6);
        mCallback6 = new com.ralmerio.avnc.generated.callback.OnCheckedChangeListener(this, 4);
        mCallback4 = new com.ralmerio.avnc.generated.callback.OnCheckedChangeListener(this, 2);
        mCallback30 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 28);
        mCallback20 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 18);
        mCallback16 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 14);
        mCallback28 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 26);
        mCallback14 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 12);
        mCallback26 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 24);
        mCallback12 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 10);
        mCallback24 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 22);
        mCallback10 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 8);
        mCallback22 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 20);
        mCallback9 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 7);
        mCallback18 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 16);
        mCallback7 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 5);
        mCallback5 = new com.ralmerio.avnc.generated.callback.OnCheckedChangeListener(this, 3);
        mCallback3 = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 1);
        // This replaces the all-ones initial value of mDirtyFlags with 0x4, so the first pass
        // wires listeners and applies visibility exactly once.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x4 by itself runs both blocks of executeBindings, because the visibility mask
                // 0x5 includes it.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The ids 5 and 2 must match the ones passed to notifyPropertyChanged in the setters. A
        // null for id 5 throws NullPointerException when unboxed to boolean, and a wrong type
        // throws ClassCastException.
        if (5 == variableId) {
            setShowAll((Boolean) variable);
        }
        else if (2 == variableId) {
            setH((com.ralmerio.avnc.ui.vnc.KeyHandler) variable);
        }
        else {
            // An unknown id returns false rather than throwing, so callers can offer variables
            // that this layout does not use.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setShowAll(boolean showAll) {
        this.mShowAll = showAll;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        // The flag is set before the rebind request, so the scheduled pass sees it.
        super.requestRebind();
    }
    @Override
    public final void setH(com.ralmerio.avnc.ui.vnc.KeyHandler h) {
        this.mH = h;
        synchronized(this) {
            // executeBindings has no branch for 0x2, so nothing is rebound. The callbacks read mH
            // each time they fire, which means a new handler applies from the next click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A setter that runs during this pass
        // sets its bit again and causes another pass, so the change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The value is read once, so every button in this pass gets the same showAll.
        boolean showAll = this.mShowAll;

        // Only a full invalidation rewires the listeners. Changing showAll or h never reattaches
        // them.
        if ((dirtyFlags & 0x4L) != 0) {

            this.altBtn.setOnCheckedChangeListener(mCallback6);
            this.ctrlBtn.setOnCheckedChangeListener(mCallback5);
            this.mboundView1.setOnClickListener(mCallback3);
            this.mboundView10.setOnClickListener(mCallback12);
            // Every key button except mboundView1 (meta, id 1) gets repeatableKeyBinding. The
            // toggle buttons get checked listeners instead.
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView10);
            this.mboundView11.setOnClickListener(mCallback13);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView11);
            this.mboundView12.setOnClickListener(mCallback14);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView12);
            this.mboundView13.setOnClickListener(mCallback15);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView13);
            this.mboundView14.setOnClickListener(mCallback16);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView14);
            this.mboundView15.setOnClickListener(mCallback17);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView15);
            this.mboundView16.setOnClickListener(mCallback18);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView16);
            this.mboundView17.setOnClickListener(mCallback19);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView17);
            this.mboundView18.setOnClickListener(mCallback20);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView18);
            this.mboundView19.setOnClickListener(mCallback21);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView19);
            this.mboundView20.setOnClickListener(mCallback22);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView20);
            this.mboundView21.setOnClickListener(mCallback23);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView21);
            this.mboundView22.setOnClickListener(mCallback24);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView22);
            this.mboundView23.setOnClickListener(mCallback25);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView23);
            this.mboundView24.setOnClickListener(mCallback26);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView24);
            this.mboundView25.setOnClickListener(mCallback27);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView25);
            this.mboundView26.setOnClickListener(mCallback28);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView26);
            this.mboundView27.setOnClickListener(mCallback29);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView27);
            this.mboundView28.setOnClickListener(mCallback30);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView28);
            this.mboundView5.setOnClickListener(mCallback7);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView5);
            this.mboundView6.setOnClickListener(mCallback8);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView6);
            this.mboundView7.setOnClickListener(mCallback9);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView7);
            this.mboundView8.setOnClickListener(mCallback10);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView8);
            this.mboundView9.setOnClickListener(mCallback11);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.mboundView9);
            this.shiftBtn.setOnCheckedChangeListener(mCallback4);
        }
        // This runs when showAll changes or on full invalidation. It covers slots 11 to 28 (Home
        // to F12), slot 6 (Escape) and shiftBtn. Meta, Tab, the arrows, ctrl and alt are never
        // switched by showAll.
        if ((dirtyFlags & 0x5L) != 0) {

            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView11, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView12, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView13, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView14, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView15, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView16, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView17, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView18, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView19, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView20, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView21, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView22, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView23, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView24, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView25, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView26, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView27, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView28, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.mboundView6, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.shiftBtn, showAll);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        com.ralmerio.avnc.ui.vnc.KeyHandler h = mH;
        // With no handler set, clicks are dropped silently.
        if (h != null) {
            // sourceId is the view's slot number. An id with no case does nothing.
            switch(sourceId) {
                case 1: {
                    h.onKey(KeyEvent.KEYCODE_META_LEFT);
                    break;
                }
                case 10: {
                    h.onKey(KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
                }
                case 11: {
                    h.onKey(KeyEvent.KEYCODE_MOVE_HOME);
                    break;
                }
                case 12: {
                    h.onKey(KeyEvent.KEYCODE_MOVE_END);
                    break;
                }
                case 13: {
                    h.onKey(KeyEvent.KEYCODE_PAGE_UP);
                    break;
                }
                case 14: {
                    h.onKey(KeyEvent.KEYCODE_PAGE_DOWN);
                    break;
                }
                case 15: {
                    h.onKey(KeyEvent.KEYCODE_INSERT);
                    break;
                }
                case 16: {
                    h.onKey(KeyEvent.KEYCODE_FORWARD_DEL);
                    break;
                }
                case 17: {
                    h.onKey(KeyEvent.KEYCODE_F1);
                    break;
                }
                case 18: {
                    h.onKey(KeyEvent.KEYCODE_F2);
                    break;
                }
                case 19: {
                    h.onKey(KeyEvent.KEYCODE_F3);
                    break;
                }
                case 20: {
                    h.onKey(KeyEvent.KEYCODE_F4);
                    break;
                }
                case 21: {
                    h.onKey(KeyEvent.KEYCODE_F5);
                    break;
                }
                case 22: {
                    h.onKey(KeyEvent.KEYCODE_F6);
                    break;
                }
                case 23: {
                    h.onKey(KeyEvent.KEYCODE_F7);
                    break;
                }
                case 24: {
                    h.onKey(KeyEvent.KEYCODE_F8);
                    break;
                }
                case 25: {
                    h.onKey(KeyEvent.KEYCODE_F9);
                    break;
                }
                case 26: {
                    h.onKey(KeyEvent.KEYCODE_F10);
                    break;
                }
                case 27: {
                    h.onKey(KeyEvent.KEYCODE_F11);
                    break;
                }
                case 28: {
                    h.onKey(KeyEvent.KEYCODE_F12);
                    break;
                }
                case 5: {
                    h.onKey(KeyEvent.KEYCODE_TAB);
                    break;
                }
                case 6: {
                    h.onKey(KeyEvent.KEYCODE_ESCAPE);
                    break;
                }
                case 7: {
                    h.onKey(KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                }
                case 8: {
                    h.onKey(KeyEvent.KEYCODE_DPAD_UP);
                    break;
                }
                case 9: {
                    h.onKey(KeyEvent.KEYCODE_DPAD_DOWN);
                    break;
                }
            }
        }
    }
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId, boolean checked) {
        com.ralmerio.avnc.ui.vnc.KeyHandler h = mH;
        if (h != null) {
            // The ids 2, 3 and 4 come from the shift, ctrl and alt toggles, in that order.
            switch(sourceId) {
                case 2: {
                    // The new checked state is passed straight through, so the handler sees both
                    // the on and off transitions of each modifier.
                    h.onKeyEvent(KeyEvent.KEYCODE_SHIFT_RIGHT, checked);
                    break;
                }
                case 3: {
                    h.onKeyEvent(KeyEvent.KEYCODE_CTRL_RIGHT, checked);
                    break;
                }
                case 4: {
                    h.onKeyEvent(KeyEvent.KEYCODE_ALT_RIGHT, checked);
                    break;
                }
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showAll
        flag 1 (0x2L): h
        flag 2 (0x4L): null
    flag mapping end*/
}
