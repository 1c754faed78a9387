// Stand-in for the outside widget library com.momochen.widget (not served): its common dialog.
// ContactsFragment only dismisses it, so it is a plain framework Dialog.
package com.momochen.widget.dialog;

import android.app.Dialog;
import android.content.Context;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }
}
