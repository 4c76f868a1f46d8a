/*
 * Lays out a Dialog in code rather than from a layout resource: a padded vertical column with a
 * centred message above a row of buttons. builder() creates those views and the Dialog and keeps
 * them in fields. setMsg writes into the message view, each button setter appends to the row, and
 * show and dismiss act on the held Dialog. A second builder() call replaces all three with fresh,
 * empty ones.
 */
package com.syrarex.business.europebusiness.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a negative and a positive button, iOS style. Call builder() first; the setters
 * chain. A button closes the dialog, then runs its listener.
 */
public class IOSAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView msg;
    private LinearLayout buttons;

    public IOSAlertDialog(Context context) {
        this.context = context;
    }

    public IOSAlertDialog builder() {
        // 16 dp converted to pixels; at density 2.0 this is 32 px, used for the border and for the
        // gap under the message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        msg = new TextView(context);
        msg.setGravity(Gravity.CENTER);
        msg.setPadding(0, 0, 0, padding);
        root.addView(msg);
        buttons = new LinearLayout(context);
        root.addView(buttons);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        return this;
    }

    public IOSAlertDialog setMsg(String text) {
        msg.setText(text);
        return this;
    }

    /**
     * Both button setters append in call order, so the one called first sits on the left; apart
     * from their names they are identical.
     */
    public IOSAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        addButton(text, listener);
        return this;
    }

    public IOSAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        addButton(text, listener);
        return this;
    }

    private void addButton(String text, final View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and then the button only closes the dialog; v is the
                // tapped button.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // Width 0 with weight 1 gives every button an equal share of the row, so two buttons get
        // half each.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
