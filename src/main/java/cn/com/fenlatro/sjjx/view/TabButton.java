package cn.com.fenlatro.sjjx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * タブボタン: a text tab whose selected state (setSelected) picks its look from state lists.
 */
public class TabButton extends TextView {

    public TabButton(Context context) {
        super(context);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
