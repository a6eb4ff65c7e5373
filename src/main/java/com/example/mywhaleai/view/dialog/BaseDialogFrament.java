package com.example.mywhaleai.view.dialog;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the full-screen question dialogs. A caller fills a dialog's public fields, shows it with
 * show(fragmentManager, tag) and dismisses it from the dialog's listener.
 */
public class BaseDialogFrament extends DialogFragment {

    /** The dialog's window holder, as the question dialogs reach it. */
    public Dialog g() {
        return getDialog();
    }
}
