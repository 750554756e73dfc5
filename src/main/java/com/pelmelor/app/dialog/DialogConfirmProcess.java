/*
 * Shows a non-cancelable one-button message dialog that reports back when confirmed. Pressing OK
 * dismisses it and then calls the given PopupCallback with Constants.ID_POPUP_CONFIRM_YES and the
 * processID from the constructor. The caller uses processID to tell which pending step was
 * confirmed. Implementing PopupCallback itself has no effect, since its own method is empty.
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

public class DialogConfirmProcess extends Dialog implements PopupCallback {
    private Button btnOK;
    public DialogConfirmProcess(final Context context, String title, String message, final int processID,final PopupCallback popupCallback){
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_message);
        // With cancel disabled, OK is the only exit, so the callback always fires once the dialog
        // closes.
        setCancelable(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
        TextView lblTitle =  findViewById(R.id.lblTitle);
        lblMessage.setText(message);
        // The label is set only for a non-empty title and otherwise keeps the layout's text; title
        // must not be null.
        if( !title.equals(""))
            lblTitle.setText(title);
        btnOK = (Button) findViewById(R.id.btnOk);
        btnOK.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback, so it is already closing while the
                // callback shows anything new.
                dismiss();
                // The YES constant goes in the sender slot and processID in the id slot; data is
                // null and both error values are 0.
                popupCallback.popUpCallback(Constants.ID_POPUP_CONFIRM_YES,processID,null,0,0);
            }
        });
    }

    /**
     * Empty: this dialog never acts on callbacks sent to it.
     */
    @Override
    public void popUpCallback(Object sender, int id, Object data, int typeError, int codeError) {

    }
}
