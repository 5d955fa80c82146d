/*
 * Each constructor gives the instance a corner transform of radius 10 and margin 0, so it is in
 * place before any load starts. The RoundedCornersTransformation overload of setTransformation
 * stores it as cornerTransformation.
 */
package com.evravio.callshow.ydlsdq.pet;

import android.content.Context;
import android.util.AttributeSet;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RemoteRoundCornerImageView extends RemoteImageView {

    public RemoteRoundCornerImageView(Context context) {
        super(context);
        applyRoundCorners();
    }

    public RemoteRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRoundCorners();
    }

    public RemoteRoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRoundCorners();
    }

    private void applyRoundCorners() {
        // 设置默认圆角
        setTransformation(new RoundedCornersTransformation(10, 0));
    }
}
