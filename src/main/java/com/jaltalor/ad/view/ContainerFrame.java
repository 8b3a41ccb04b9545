package com.jaltalor.ad.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 容器帧布局
 */
public class ContainerFrame extends FrameLayout {

    public ContainerFrame(Context context) {
        super(context);
    }

}
