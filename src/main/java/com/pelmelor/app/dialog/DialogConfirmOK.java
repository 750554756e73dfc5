/*
 * Shows a non-cancelable message dialog with one OK button that only dismisses it. The message is
 * always set. The title is set only when non-empty; otherwise the label keeps the text from the
 * dialog_message layout.
 */
package com.pelmelor.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelmelor.app.R;

public class DialogConfirmOK extends Dialog {
    private Button btnOK;

    public DialogConfirmOK(final Context context, String message, String title){
        super(context);
        // Has to precede setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_message);
        setCancelable(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        // Stretch to screen width with a transparent window background so the layout's own card
        // shape shows.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
        TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblMessage.setText(message);
        // Unlike the two-button dialogs the label is not hidden on an empty title; it keeps its
        // layout text. A null title would throw here.
        if( !title.equals(""))
            lblTitle.setText(title);
        btnOK = (Button) findViewById(R.id.btnOk);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
