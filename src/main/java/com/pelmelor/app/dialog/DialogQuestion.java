/*
 * Asks a yes/no question in a non-cancelable two-button dialog and reports the answer. Each button
 * first dismisses the dialog, then calls the given PopupCallback. The first argument is
 * Constants.ID_POPUP_CONFIRM_NO for Cancel or Constants.ID_POPUP_CONFIRM_YES for OK, and the
 * second is the caller's processID. One callback can therefore serve several questions. The
 * dialog's own PopupCallback method is empty.
 */
package com.pelmelor.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelmelor.app.R;
import com.pelmelor.app.Untils.Constants;
import com.pelmelor.app.Untils.PopupCallback;

public class DialogQuestion extends Dialog implements PopupCallback{

    private Button btnCancel, btnOK;

    public DialogQuestion(Context context, String title, String message, final int processID, final PopupCallback popupCallback){
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_confirm);
        // Cancel is disabled, so the callback always receives exactly one answer: closing the
        // dialog any other way is not possible.
        setCancelable(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
        TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
        // An empty title hides the label; title must be non-null.
        if( title.equalsIgnoreCase(""))
            lblTitle.setVisibility(View.GONE);
        else
            lblTitle.setText(title);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOK = (Button) findViewById(R.id.btnOk);

        lblMessage.setText(message);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss comes first, so the callback runs while this dialog is already closing.
                dismiss();
                // NO goes in the sender slot and processID in the id slot, with null data and zero
                // error type and code.
                popupCallback.popUpCallback(Constants.ID_POPUP_CONFIRM_NO,processID,null,0,0);
            }
        });
        btnOK.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The same shape as the Cancel path, but carrying the YES constant.
                popupCallback.popUpCallback(Constants.ID_POPUP_CONFIRM_YES,processID,null,0,0);
            }
        });

    }

    /**
     * Intentionally does nothing; callbacks go to the popupCallback passed in.
     */
    @Override
    public void popUpCallback(Object sender, int id, Object data, int typeError, int codeError) {

    }
}
