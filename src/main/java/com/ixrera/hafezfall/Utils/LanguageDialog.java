/*
 * Shows a dialog with two radio buttons for "fa" and "en". Tapping a row or its button goes
 * through select, which keeps the buttons exclusive without a RadioGroup and records the choice.
 * The dialog starts from the stored language, and only the save button passes the choice to the
 * listener, after dismissing.
 */
package com.ixrera.hafezfall.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;

import com.ixrera.hafezfall.R;

/**
 * Lets the user choose Persian or English; the choice goes to the listener when it is saved.
 */
public class LanguageDialog extends Dialog {

    private final ILanguageListener listener;
    private final boolean isFirstUse;
    private String selected;
    private RadioButton rdPersian, rdEnglish;

    public interface ILanguageListener {
        void onLanguageSelected(String language);
    }

    /**
     * On the first start the dialog cannot be dismissed without a choice.
     */
    public LanguageDialog(Activity activity, ILanguageListener listener, boolean isFirstUse) {
        super(activity);
        this.listener = listener;
        this.isFirstUse = isFirstUse;
        // The language is read here so that onCreate can check its button. A stored value other
        // than fa or en leaves both buttons unchecked and is passed on as it is.
        selected = SharedManager.getInstance(activity).getCurrentLanguage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_language);
        // On first use, back and outside taps are blocked, so save is the only way to close the
        // dialog.
        setCancelable(!isFirstUse);

        rdPersian = findViewById(R.id.rdBtn_persian);
        rdEnglish = findViewById(R.id.rdBtn_english);

        findViewById(R.id.layout_persian).setOnClickListener(v -> select("fa"));
        findViewById(R.id.layout_english).setOnClickListener(v -> select("en"));
        rdPersian.setOnClickListener(v -> select("fa"));
        rdEnglish.setOnClickListener(v -> select("en"));
        select(selected);

        findViewById(R.id.card_save_language_dialog).setOnClickListener(v -> {
            dismiss();
            listener.onLanguageSelected(selected);
        });
    }

    private void select(String language) {
        selected = language;
        rdPersian.setChecked(language.equals("fa"));
        rdEnglish.setChecked(language.equals("en"));
    }
}
