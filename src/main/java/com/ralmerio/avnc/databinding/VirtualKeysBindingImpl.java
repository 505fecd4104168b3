/*
 * Connects a row of on-screen key buttons to a key handler. The constructor takes the views from a
 * 30-slot array built by mapBindings, clears their tags, makes one callback per button numbered
 * with that button's slot, and calls invalidateAll. setShowAll, setH and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings later consumes those bits: it attaches
 * listeners on a full invalidation and applies showAll visibility to part of the row. Fired
 * callbacks come back through the two _internalCallback methods, which switch on the slot number
 * and forward an Android key code to the handler last stored by setH.
 */
package com.ralmerio.avnc.databinding;

import android.view.KeyEvent;
import android.view.View;

import com.ralmerio.avnc.R;

/**
 * Implements both callback listener interfaces so that this one object receives every click and
 * checked change, told apart only by the integer id each callback was built with.
 */
public final class VirtualKeysBindingImpl extends VirtualKeysBinding implements com.ralmerio.avnc.generated.callback.OnClickListener.Listener, com.ralmerio.avnc.generated.callback.OnCheckedChangeListener.Listener {

    /**
     * Lists views that mapBindings finds by resource id instead of by binding tag, together with
     * the array slot each one fills.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 29 is the last of the 30 slots requested in the first constructor, so any new
        // id-only view needs a larger count there.
        sViewsWithIds.put(R.id.hide_btn, 29);
    }
    // listeners
    public final com.ralmerio.avnc.generated.callback.OnClickListener insertClick;
    public final com.ralmerio.avnc.generated.callback.OnClickListener tabClick;
    public final com.ralmerio.avnc.generated.callback.OnClickListener f11Click;
    public final com.ralmerio.avnc.generated.callback.OnClickListener f1Click;
    public final com.ralmerio.avnc.generated.callback.OnClickListener leftClick;
    /**
     * The three modifier toggles use checked-change callbacks rather than click callbacks, so they
     * report a boolean state instead of a single tap.
     */
    public final com.ralmerio.avnc.generated.callback.OnCheckedChangeListener ctrlCheckedChange;
    public final com.ralmerio.avnc.generated.callback.OnClickListener metaClick;
    public final com.ralmerio.avnc.generated.callback.OnClickListener endClick;
    public final com.ralmerio.avnc.generated.callback.OnClickListener f6Click;
    public final com.ralmerio.avnc.generated.callback.OnClickListener upClick;
    public final com.ralmerio.avnc.generated.callback.OnClickListener f2Click;
    public final com.ralmerio.avnc.generated.callback.OnClickListener pageDownClick;
    public final com.ralmerio.avnc.generated.callback.OnClickListener f8Click;
    public final com.ralmerio.avnc.generated.callback.OnClickListener rightClick;
    public final com.ralmerio.avnc.generated.callback.OnClickListener f12Click;
    public final com.ralmerio.avnc.generated.callback.OnClickListener f10Click;
    public final com.ralmerio.avnc.generated.callback.OnClickListener deleteClick;
    public final com.ralmerio.avnc.generated.callback.OnClickListener f9Click;
    public final com.ralmerio.avnc.generated.callback.OnClickListener f7Click;
    public final com.ralmerio.avnc.generated.callback.OnClickListener f5Click;
    public final com.ralmerio.avnc.generated.callback.OnCheckedChangeListener altCheckedChange;
    public final com.ralmerio.avnc.generated.callback.OnCheckedChangeListener shiftCheckedChange;
    public final com.ralmerio.avnc.generated.callback.OnClickListener pageUpClick;
    public final com.ralmerio.avnc.generated.callback.OnClickListener f3Click;
    public final com.ralmerio.avnc.generated.callback.OnClickListener downClick;
    public final com.ralmerio.avnc.generated.callback.OnClickListener homeClick;
    public final com.ralmerio.avnc.generated.callback.OnClickListener f4Click;
    public final com.ralmerio.avnc.generated.callback.OnClickListener escClick;
    // views
    public final androidx.appcompat.widget.AppCompatButton homeBtn;
    public final androidx.appcompat.widget.AppCompatButton endBtn;
    public final androidx.appcompat.widget.AppCompatButton pageUpBtn;
    public final androidx.appcompat.widget.AppCompatButton pageDownBtn;
    public final androidx.appcompat.widget.AppCompatButton insertBtn;
    public final androidx.appcompat.widget.AppCompatButton deleteBtn;
    public final androidx.appcompat.widget.AppCompatButton f1Btn;
    public final androidx.appcompat.widget.AppCompatButton f2Btn;
    public final androidx.appcompat.widget.AppCompatButton f3Btn;
    public final androidx.appcompat.widget.AppCompatButton f4Btn;
    public final androidx.appcompat.widget.AppCompatButton f5Btn;
    public final androidx.appcompat.widget.AppCompatButton f6Btn;
    public final androidx.appcompat.widget.AppCompatButton f7Btn;
    public final androidx.appcompat.widget.AppCompatButton f8Btn;
    public final androidx.appcompat.widget.AppCompatButton f9Btn;
    public final androidx.appcompat.widget.AppCompatButton f10Btn;
    public final androidx.appcompat.widget.AppCompatButton f11Btn;
    public final androidx.appcompat.widget.AppCompatButton f12Btn;
    public final android.widget.ImageButton metaBtn;
    public final android.widget.ImageButton rightBtn;
    public final androidx.appcompat.widget.AppCompatButton tabBtn;
    public final androidx.appcompat.widget.AppCompatButton escBtn;
    public final android.widget.ImageButton leftBtn;
    public final android.widget.ImageButton upBtn;
    public final android.widget.ImageButton downBtn;

    public VirtualKeysBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 30 is the number of slots in the array: slots 0 through 28 hold the tagged views and
        // slot 29 is hide_btn, placed by sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, null, sViewsWithIds));
    }
    public VirtualKeysBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 4, 3, 29 and 2 go to the superclass, which holds altBtn, ctrlBtn, shiftBtn and the
        // hide button; the casts throw ClassCastException if the layout's view types ever differ
        // from these.
        super(bindingComponent, root
            , (android.widget.ToggleButton) bindings[4]
            , (android.widget.ToggleButton) bindings[3]
            , (android.widget.ImageButton) bindings[29]
            , (android.widget.ToggleButton) bindings[2]
            );
        // Each captured view has its tag cleared once mapBindings has used it to locate the view,
        // so the tag is free for other code.
        this.altBtn.setTag(null);
        this.ctrlBtn.setTag(null);
        ((android.widget.HorizontalScrollView) bindings[0]).setTag(null);
        this.metaBtn = (android.widget.ImageButton) bindings[1];
        this.metaBtn.setTag(null);
        this.rightBtn = (android.widget.ImageButton) bindings[10];
        this.rightBtn.setTag(null);
        this.homeBtn = (androidx.appcompat.widget.AppCompatButton) bindings[11];
        this.homeBtn.setTag(null);
        this.endBtn = (androidx.appcompat.widget.AppCompatButton) bindings[12];
        this.endBtn.setTag(null);
        this.pageUpBtn = (androidx.appcompat.widget.AppCompatButton) bindings[13];
        this.pageUpBtn.setTag(null);
        this.pageDownBtn = (androidx.appcompat.widget.AppCompatButton) bindings[14];
        this.pageDownBtn.setTag(null);
        this.insertBtn = (androidx.appcompat.widget.AppCompatButton) bindings[15];
        this.insertBtn.setTag(null);
        this.deleteBtn = (androidx.appcompat.widget.AppCompatButton) bindings[16];
        this.deleteBtn.setTag(null);
        this.f1Btn = (androidx.appcompat.widget.AppCompatButton) bindings[17];
        this.f1Btn.setTag(null);
        this.f2Btn = (androidx.appcompat.widget.AppCompatButton) bindings[18];
        this.f2Btn.setTag(null);
        this.f3Btn = (androidx.appcompat.widget.AppCompatButton) bindings[19];
        this.f3Btn.setTag(null);
        this.f4Btn = (androidx.appcompat.widget.AppCompatButton) bindings[20];
        this.f4Btn.setTag(null);
        this.f5Btn = (androidx.appcompat.widget.AppCompatButton) bindings[21];
        this.f5Btn.setTag(null);
        this.f6Btn = (androidx.appcompat.widget.AppCompatButton) bindings[22];
        this.f6Btn.setTag(null);
        this.f7Btn = (androidx.appcompat.widget.AppCompatButton) bindings[23];
        this.f7Btn.setTag(null);
        this.f8Btn = (androidx.appcompat.widget.AppCompatButton) bindings[24];
        this.f8Btn.setTag(null);
        this.f9Btn = (androidx.appcompat.widget.AppCompatButton) bindings[25];
        this.f9Btn.setTag(null);
        this.f10Btn = (androidx.appcompat.widget.AppCompatButton) bindings[26];
        this.f10Btn.setTag(null);
        this.f11Btn = (androidx.appcompat.widget.AppCompatButton) bindings[27];
        this.f11Btn.setTag(null);
        this.f12Btn = (androidx.appcompat.widget.AppCompatButton) bindings[28];
        this.f12Btn.setTag(null);
        this.tabBtn = (androidx.appcompat.widget.AppCompatButton) bindings[5];
        this.tabBtn.setTag(null);
        this.escBtn = (androidx.appcompat.widget.AppCompatButton) bindings[6];
        this.escBtn.setTag(null);
        this.leftBtn = (android.widget.ImageButton) bindings[7];
        this.leftBtn.setTag(null);
        this.upBtn = (android.widget.ImageButton) bindings[8];
        this.upBtn.setTag(null);
        this.downBtn = (android.widget.ImageButton) bindings[9];
        this.downBtn.setTag(null);
        this.shiftBtn.setTag(null);
        // setRootTag is called after every child is captured, so the root carries the binding.
        setRootTag(root);
        // listeners
        f9Click = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 25);
        insertClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 15);
        f7Click = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 23);
        pageUpClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 13);
        f5Click = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 21);
        homeClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 11);
        f3Click = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 19);
        downClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 9);
        f11Click = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 27);
        f1Click = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 17);
        escClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 6);
        altCheckedChange = new com.ralmerio.avnc.generated.callback.OnCheckedChangeListener(this, 4);
        shiftCheckedChange = new com.ralmerio.avnc.generated.callback.OnCheckedChangeListener(this, 2);
        f12Click = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 28);
        f2Click = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 18);
        pageDownClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 14);
        f10Click = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 26);
        endClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 12);
        f8Click = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 24);
        rightClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 10);
        f6Click = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 22);
        upClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 8);
        f4Click = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 20);
        leftClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 7);
        deleteClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 16);
        tabClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 5);
        ctrlCheckedChange = new com.ralmerio.avnc.generated.callback.OnCheckedChangeListener(this, 3);
        metaClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 1);
        // Runs last so the first executeBindings pass sees bit 0x4 and attaches every listener
        // built above.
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
        // The lock matches the one in executeBindings, so a reset cannot interleave with a
        // snapshot.
        synchronized(this) {
                // Assigns rather than ORs, so any pending 0x1 or 0x2 bit is dropped; that loses
                // nothing, because 0x4 alone makes both blocks in executeBindings run: 0x4 & 0x4 =
                // 0x4 and 0x4 & 0x5 = 0x4.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            // The cast unboxes into the primitive setShowAll parameter, so a null value throws
            // NullPointerException and a non-Boolean throws ClassCastException.
            setShowAll((Boolean) variable);
        }
        else if (2 == variableId) {
            setH((com.ralmerio.avnc.ui.vnc.KeyHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setShowAll(boolean showAll) {
        // The field is written outside the lock; executeBindings reads it only after its own
        // locked snapshot, so the new value is in place when the flag is seen.
        this.mShowAll = showAll;
        synchronized(this) {
            // Bit 0x1 makes only the visibility block run. With dirty = 0x1, 0x1 & 0x4 = 0 skips
            // the listener block and 0x1 & 0x5 = 1 runs the visibility block.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id, 5, that setVariable matches for showAll.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public final void setH(com.ralmerio.avnc.ui.vnc.KeyHandler h) {
        // No binding block tests bit 0x2: with dirty = 0x2, both 0x2 & 0x4 and 0x2 & 0x5 are zero,
        // so a rebind does no view work. The callbacks pick up the new handler themselves, because
        // they read mH each time they fire.
        this.mH = h;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter that runs during the pass sets
        // fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so every view in the visibility block gets the same value even if
        // setShowAll runs mid-pass.
        boolean showAll = this.mShowAll;

        // Bit 0x4 is set only by invalidateAll, so listeners are attached on the first pass and
        // after later full invalidations, never on plain setter changes.
        if ((dirtyFlags & 0x4L) != 0) {

            // The callback objects are built once in the constructor, so attaching them again on a
            // later invalidation only replaces each view's listener with the same object.
            this.altBtn.setOnCheckedChangeListener(altCheckedChange);
            this.ctrlBtn.setOnCheckedChangeListener(ctrlCheckedChange);
            this.metaBtn.setOnClickListener(metaClick);
            this.rightBtn.setOnClickListener(rightClick);
            // Every key button except metaBtn (meta, id 1) gets repeatableKeyBinding. The
            // toggle buttons get checked listeners instead.
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.rightBtn);
            this.homeBtn.setOnClickListener(homeClick);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.homeBtn);
            this.endBtn.setOnClickListener(endClick);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.endBtn);
            this.pageUpBtn.setOnClickListener(pageUpClick);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.pageUpBtn);
            this.pageDownBtn.setOnClickListener(pageDownClick);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.pageDownBtn);
            this.insertBtn.setOnClickListener(insertClick);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.insertBtn);
            this.deleteBtn.setOnClickListener(deleteClick);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.deleteBtn);
            this.f1Btn.setOnClickListener(f1Click);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.f1Btn);
            this.f2Btn.setOnClickListener(f2Click);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.f2Btn);
            this.f3Btn.setOnClickListener(f3Click);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.f3Btn);
            this.f4Btn.setOnClickListener(f4Click);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.f4Btn);
            this.f5Btn.setOnClickListener(f5Click);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.f5Btn);
            this.f6Btn.setOnClickListener(f6Click);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.f6Btn);
            this.f7Btn.setOnClickListener(f7Click);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.f7Btn);
            this.f8Btn.setOnClickListener(f8Click);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.f8Btn);
            this.f9Btn.setOnClickListener(f9Click);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.f9Btn);
            this.f10Btn.setOnClickListener(f10Click);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.f10Btn);
            this.f11Btn.setOnClickListener(f11Click);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.f11Btn);
            this.f12Btn.setOnClickListener(f12Click);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.f12Btn);
            this.tabBtn.setOnClickListener(tabClick);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.tabBtn);
            this.escBtn.setOnClickListener(escClick);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.escBtn);
            this.leftBtn.setOnClickListener(leftClick);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.leftBtn);
            this.upBtn.setOnClickListener(upClick);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.upBtn);
            this.downBtn.setOnClickListener(downClick);
            com.ralmerio.avnc.ui.vnc.VirtualKeysKt.repeatableKeyBinding(this.downBtn);
            this.shiftBtn.setOnCheckedChangeListener(shiftCheckedChange);
        }
        // Mask 0x5 combines the showAll bit (0x1) with the full-invalidation bit (0x4), so
        // visibility is refreshed on either one.
        if ((dirtyFlags & 0x5L) != 0) {

            // Exactly 20 views follow showAll: home, end, page up, page down, insert, delete, F1
            // through F12, escape and shift. The meta, tab, arrow, ctrl and alt buttons are not
            // touched here.
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.homeBtn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.endBtn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.pageUpBtn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.pageDownBtn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.insertBtn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.deleteBtn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.f1Btn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.f2Btn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.f3Btn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.f4Btn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.f5Btn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.f6Btn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.f7Btn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.f8Btn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.f9Btn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.f10Btn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.f11Btn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.f12Btn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.escBtn, showAll);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.shiftBtn, showAll);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        // Read once into a local, so a concurrent setH cannot change the handler between the null
        // check and the call.
        com.ralmerio.avnc.ui.vnc.KeyHandler h = mH;
        if (h != null) {
            switch(sourceId) {
                // Meta is a plain click here, so it sends a single onKey call with the left meta
                // code rather than a held state like the three toggles.
                case 1: {
                    h.onKey(KeyEvent.KEYCODE_META_LEFT);
                    break;
                }
                case 10: {
                    h.onKey(KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
                }
                case 11: {
                    // Home and end map to the MOVE_HOME and MOVE_END key codes; their slots are 11
                    // and 12.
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
                    // The delete button sends FORWARD_DEL, the key code for deleting forward, not
                    // DEL.
                    h.onKey(KeyEvent.KEYCODE_FORWARD_DEL);
                    break;
                }
                // Slots 17 to 28 are F1 to F12 in order, so for example f5Btn at slot 21 reaches
                // case 21 and sends KEYCODE_F5.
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
                // Tab, escape and the left, up and down arrows sit at slots 5 to 9; right is slot
                // 10, handled by an earlier case.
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
            switch(sourceId) {
                case 2: {
                    // Turning the shift toggle on calls onKeyEvent(KEYCODE_SHIFT_RIGHT, true);
                    // turning it off again passes false.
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
