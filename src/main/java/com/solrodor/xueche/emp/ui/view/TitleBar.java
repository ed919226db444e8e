/*
 * Compound title bar that inflates include_titlebar into itself. It exposes its left text button,
 * back image button, title text and right button as public fields for callers to configure.
 */
package com.solrodor.xueche.emp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;

public class TitleBar extends RelativeLayout {

    public ImageButton backButton;
    public Button rightButton;
    public Button leftButton;
    public TextView titleText;

    public TitleBar(Context paramContext,
                    AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.initViews(paramContext);
    }

    public TitleBar(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.initViews(paramContext);
    }

    public TitleBar(Context paramContext) {
        super(paramContext);
        this.initViews(paramContext);
    }

    /**
     * Every constructor calls this, so the fields are set whichever constructor the layout
     * inflater picks. Inflating with this as root attaches the layout's children directly to the
     * bar. A cast throws if a found view has a different type, and a field stays null if its id is
     * absent from the layout.
     */
    private void initViews(Context paramContext) {
        LayoutInflater.from(paramContext).inflate(R.layout.include_titlebar, this);
        this.leftButton = ((Button) this.findViewById(R.id.it_btn_left));
        this.backButton = (ImageButton) this.findViewById(R.id.it_ibn_left);
        this.titleText = ((TextView) this.findViewById(R.id.it_tv_title));
        this.rightButton = ((Button) this.findViewById(R.id.it_btn_right));
    }

    public void setOnClickListener() {
    }

    public void setRightBg(int paramInt) {
        this.rightButton.setBackgroundResource(paramInt);
    }

    public void setBackBg(int paramInt) {
        this.backButton.setBackgroundResource(paramInt);
    }
}
