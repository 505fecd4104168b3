/*
 * Holds final references to the clear and copy buttons, the text view and the scroll view of the
 * fragment_logs layout. The constructor fills them once, and a concrete subclass calls it after
 * locating the views.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;

public abstract class FragmentLogsBinding extends ViewDataBinding {
    @NonNull
    public final Button clearBtn;

    @NonNull
    public final Button copyBtn;

    @NonNull
    public final TextView text;

    @NonNull
    public final ScrollView vScroll;

    public FragmentLogsBinding(Object _bindingComponent, View _root,
            Button clearBtn, Button copyBtn, TextView text, ScrollView vScroll) {
        super(_bindingComponent, _root, 0);
        this.clearBtn = clearBtn;
        this.copyBtn = copyBtn;
        this.text = text;
        this.vScroll = vScroll;
    }

    @NonNull
    public static FragmentLogsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root) {
        // attachToParent is false, so root only supplies layout parameters. The caller must add
        // the returned root view to a parent itself.
        return ViewDataBinding.<FragmentLogsBinding>inflateInternal(inflater, R.layout.fragment_logs, root, false, DataBindingUtil.getDefaultComponent());
    }
}
