/*
 * Dialog that asks the user to update the app, using texts from the Ad config's AutoUpdate, with
 * cancel and update buttons. onCreate inflates the layout and sets cancelability from isForce. It
 * replaces each title, description and button text only when the config gives a non-empty one, so
 * the layout's own texts remain otherwise. The update button calls mUtil.openAppRating and then
 * closes the dialog; the cancel button only closes it.
 */
package com.ixrera.hafezfall.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrera.hafezfall.Models.Ad;
import com.ixrera.hafezfall.Models.AutoUpdate;
import com.ixrera.hafezfall.R;

public class AutoUpdateDialog extends Dialog {

    /**
     * A fresh AutoUpdate is used when no Ad is passed; otherwise the constructor replaces it with
     * ad.getAutoUpdate().
     */
    private AutoUpdate autoUpdate = new AutoUpdate();

    public AutoUpdateDialog(Context context, Ad ad) {
        super(context);

        if(ad != null)
        autoUpdate = ad.getAutoUpdate();

    }



    LinearLayout lCancel_au, lUpdate_au;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_force_update_dialog);
        // The dialog can be dismissed with back or outside taps only when isForce is false.
        setCancelable(!autoUpdate.isForce());

        lCancel_au = findViewById(R.id.lCancel_force_update);
        lUpdate_au = findViewById(R.id.lUpdate_force);


        // The cancel button closes the dialog even when isForce blocks back and outside taps.
        lCancel_au.setOnClickListener(v -> cancel());
        lUpdate_au.setOnClickListener(v -> {
            mUtil.openAppRating(getContext());
            cancel();
        });



        TextView title_auto_update = findViewById(R.id.title_auto_update);
        TextView desc_auto_update = findViewById(R.id.desc_auto_update);

        TextView title_btn_cancel_auto_update = findViewById(R.id.title_btn_cancel_auto_update);
        TextView title_btn_ok_auto_update = findViewById(R.id.title_btn_ok_auto_update);


        // Null or empty texts leave the layout's own text in place; the same check repeats for
        // each of the four fields.
        if(autoUpdate.getDialog_title() != null && !(autoUpdate.getDialog_title().equalsIgnoreCase("")))
            title_auto_update.setText(autoUpdate.getDialog_title());

        if(autoUpdate.getDialog_description() != null && !(autoUpdate.getDialog_description().equalsIgnoreCase("")))
            desc_auto_update.setText(autoUpdate.getDialog_description());

        if(autoUpdate.getButton_ok_text() != null && !(autoUpdate.getButton_ok_text().equalsIgnoreCase("")))
            title_btn_ok_auto_update.setText(autoUpdate.getButton_ok_text());

        if(autoUpdate.getButton_cancel_text() != null && !(autoUpdate.getButton_cancel_text().equalsIgnoreCase("")))
            title_btn_cancel_auto_update.setText(autoUpdate.getButton_cancel_text());



    }





}
