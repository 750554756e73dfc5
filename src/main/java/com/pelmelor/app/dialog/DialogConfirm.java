/*
 * Shows a non-cancelable dialog with a title, a message and two buttons, where both buttons simply
 * dismiss it. An empty title hides the title view. The window gets a transparent background and
 * full width, so the layout's own background shapes the card.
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

public class DialogConfirm extends Dialog {
    private Button btnCancel, btnOK;

    public DialogConfirm(Context context, String title, String message, final int processID) {
        super(context);
        // requestWindowFeature must come before setContentView; Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_confirm);
        // Back and outside taps do not close it, so a button is the only way out.
        setCancelable(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        // Full width, height sized to content.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
        TextView lblTitle = findViewById(R.id.lblTitle);
        // An empty title hides the label entirely; title must be non-null because the method is
        // called on it.
        if (title.equalsIgnoreCase("")) {
            lblTitle.setVisibility(View.GONE);
        } else
            lblTitle.setText(title);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOK = (Button) findViewById(R.id.btnOk);
        lblMessage.setText(message);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
