/*
 * Fragment base that shows a non-cancelable yes/no dialog and routes the answer to an overridable
 * callback. Subclasses override confirmDialogResult to react.
 */
package com.valnonix.shared.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.actionbarsherlock.app.SherlockFragment;
import com.valnonix.shared.StringResources;

public class BaseSherlockFragment extends SherlockFragment {

    public BaseSherlockFragment() {}

    /**
     * Receives true for the positive button and false for the negative one; by default it ignores
     * both.
     */
    protected void confirmDialogResult(Boolean confirm) {}

    public void showConfirmDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setTitle(StringResources.getApplicationTitle())
                .setPositiveButton(StringResources.getYes(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        confirmDialogResult(true);
                    }
                })
                .setNegativeButton(StringResources.getNo(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        confirmDialogResult(false);
                    }
                })
                .setCancelable(false);
        builder.create().show();
	}
}
