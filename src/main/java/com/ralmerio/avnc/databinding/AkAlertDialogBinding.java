/*
 * Inflates the alert dialog layout and looks up, one at a time, the views it needs: the cancel and
 * OK buttons, a password checkbox, a password field and its container. Two further views, a bottom
 * bar and a divider, must be present but are not kept. If any lookup fails, the labeled block is
 * left early and the code throws with the resource name of the first missing id. Otherwise it
 * returns a binding whose root is the inflated RelativeLayout.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmerio.avnc.R;

public final class AkAlertDialogBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnOk;

    @NonNull
    public final CheckBox cbxPassword;

    @NonNull
    public final EditText commPassDialog;

    @NonNull
    public final LinearLayout commPassLayout;

    public AkAlertDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel,
            @NonNull Button btnOk, @NonNull CheckBox cbxPassword, @NonNull EditText commPassDialog,
            @NonNull LinearLayout commPassLayout) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.cbxPassword = cbxPassword;
        this.commPassDialog = commPassDialog;
        this.commPassLayout = commPassLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static AkAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root element's layout params are not applied and the
        // caller must attach the root itself.
        View rootView = inflater.inflate(R.layout.ak_alert_dialog, null, false);
        int id;
        // Each failed lookup breaks out with id still set to that view, so the error names exactly
        // which view is missing.
        missingId: {
            id = R.id.btn_cancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_ok;
            Button btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.cbx_password;
            CheckBox cbxPassword = ViewBindings.findChildViewById(rootView, id);
            if (cbxPassword == null) {
                break missingId;
            }

            id = R.id.commPassDialog;
            EditText commPassDialog = ViewBindings.findChildViewById(rootView, id);
            if (commPassDialog == null) {
                break missingId;
            }

            id = R.id.commPassLayout;
            LinearLayout commPassLayout = ViewBindings.findChildViewById(rootView, id);
            if (commPassLayout == null) {
                break missingId;
            }

            // Checked for presence only; the binding keeps no field for it.
            id = R.id.layout_bottom;
            LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottom == null) {
                break missingId;
            }

            id = R.id.layout_line;
            View layoutLine = ViewBindings.findChildViewById(rootView, id);
            if (layoutLine == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a RelativeLayout.
            return new AkAlertDialogBinding((RelativeLayout) rootView, btnCancel, btnOk, cbxPassword,
                    commPassDialog, commPassLayout);
        }
        // Turns the numeric id into its resource name for the message, for example a form like
        // package:id/btn_ok.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
