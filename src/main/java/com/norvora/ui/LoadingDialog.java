package com.norvora.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.norvora.game.zjwy.R;

/**
 * The loading dialog: a spinner (loadpro), a result image (loadImg) and a text (loadDes).
 * MainActivity2 calls create() and then looks these views up, so onCreate sets the layout.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
    }
}
