/*
 * Shows a dialog built from the ad config's Dialog model and reports cancellation through
 * ICustomDl. The OK path ends with dismiss, which does not fire the cancel listener, so the caller
 * hears only cancels.
 */
package com.ixrera.hafezfall.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.ixrera.hafezfall.ICustomDl;
import com.ixrera.hafezfall.R;

/**
 * The ad config's own message: its texts replace the layout's when non-empty, OK opens its link
 * (or the app's store page without one), cancel closes the dialog and tells the caller.
 */
public class CustomDialog extends Dialog {

    private final com.ixrera.hafezfall.Models.Dialog adDialog;
    private final ICustomDl customDl;

    public CustomDialog(Context context, com.ixrera.hafezfall.Models.Dialog adDialog, ICustomDl customDl) {
        super(context);
        this.adDialog = adDialog;
        this.customDl = customDl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_dialog);

        setText(R.id.title_custom_dialog, adDialog.getDialog_title());
        setText(R.id.desc_custom_dialog, adDialog.getDialog_description());
        setText(R.id.title_btn_ok_custom_dialog, adDialog.getButton_ok_text());
        setText(R.id.title_btn_cancel_custom_dialog, adDialog.getButton_cancel_text());

        // Set on the dialog rather than the button, so a back-key cancel reaches the caller as
        // well as the cancel button.
        setOnCancelListener(dialog -> customDl.onCancel());
        findViewById(R.id.lCancel_custom_dialog).setOnClickListener(v -> cancel());
        findViewById(R.id.lOk_custom_dialog).setOnClickListener(v -> {
            if (TextUtils.isEmpty(adDialog.getLink()))
                mUtil.openAppRating(getContext());
            else
                mUtil.openLink(getContext(), adDialog.getLink());
            dismiss();
        });
    }

    /**
     * Null or empty texts keep the layout's own text; a config without a cancel text keeps the
     * layout's cancel label.
     */
    private void setText(int id, String text) {
        if (!TextUtils.isEmpty(text))
            ((TextView) findViewById(id)).setText(text);
    }
}
