/*
 * Exposes the URL entry screen's back button, clear button and editable address field as fields
 * that are set once at construction. inflate creates the concrete binding with no parent, so the
 * caller attaches the root itself.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;

public abstract class ActivityUrlBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton backBtn;

    @NonNull
    public final ImageButton clearBtn;

    @NonNull
    public final EditText url;

    public ActivityUrlBinding(Object _bindingComponent, View _root,
            ImageButton backBtn, ImageButton clearBtn, EditText url) {
        super(_bindingComponent, _root, 0);
        this.backBtn = backBtn;
        this.clearBtn = clearBtn;
        this.url = url;
    }

    @NonNull
    public static ActivityUrlBinding inflate(@NonNull LayoutInflater inflater) {
        return ViewDataBinding.<ActivityUrlBinding>inflateInternal(inflater, R.layout.activity_url, null, false, DataBindingUtil.getDefaultComponent());
    }
}
