/*
 * Thin static wrapper that passes the context and anim resource id straight to
 * AnimationUtils.loadAnimation.
 */
package com.SYRAVIA.stream.CKDialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads a view animation from an XML anim resource.
 */
public class OptAnimationLoader {
    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
