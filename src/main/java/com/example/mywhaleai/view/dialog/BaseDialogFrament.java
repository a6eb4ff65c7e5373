package com.example.mywhaleai.view.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the full-screen question dialogs. A caller fills a dialog's public fields, shows it with
 * show(fragmentManager, tag) and dismisses it from the dialog's listener.
 */
public class BaseDialogFrament extends DialogFragment {
}
