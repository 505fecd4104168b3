// Stand-in for EditSpinner (com.reginald.editspinner), which no registry serves here: an
// EditText that also offers the items of an adapter in a drop-down list; picking one puts its
// text in the field.
package com.reginald.editspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

public class EditSpinner extends EditText {
    private final ListPopupWindow popup;

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setText(String.valueOf(parent.getItemAtPosition(position)));
            popup.dismiss();
        });
        setOnClickListener(v -> {
            if (!popup.isShowing()) {
                popup.show();
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        popup.setAdapter(adapter);
    }
}
