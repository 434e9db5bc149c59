/*
 * Non-cancelable dialog in a transparent style that shows a frame animation. show posts a
 * ProgressDialogStartRunnable to the image view so the animation starts after the dialog is shown,
 * and dismiss stops the animation.
 */
package com.rensafen.matpulsa.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.rensafen.matpulsa.R;

@SuppressWarnings("deprecation")
public final class ProgressDialog extends Dialog {
    private ImageView animationView;

    /**
     * Package-visible so that ProgressDialogStartRunnable can start it.
     */
    AnimationDrawable animation;
    
    public ProgressDialog(Context context) {
        super(context, R.style.TransparentProgressDialog);

        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);
        setContentView(R.layout.view_custom_progress_dialog);
        
        animationView = (ImageView) findViewById(R.id.animation);
        animationView.setImageResource(R.drawable.loading_animation);
        animation = (AnimationDrawable) animationView.getDrawable();
    }

    @Override
    public void show() {
        super.show();
        // The start is deferred through a post to the image view instead of being made here.
        animationView.post(new ProgressDialogStartRunnable(this));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        animation.stop();
    }


}
