/*
 * Empty abstract subclass of the platform DialogFragment that declares no members of its own.
 */
package app.login.ui;

import android.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {

}
