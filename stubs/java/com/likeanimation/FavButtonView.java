// Stand-in for the like-animation library's FavButtonView (com.likeanimation): a favourite button
// that shows its two states apart: a filled gold star when checked, a grey outline star when not.
// The state is also the View's selected state. Usable from layouts (Context, AttributeSet).
package com.likeanimation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FavButtonView extends ImageView {

    public FavButtonView(Context context) {
        this(context, null);
    }

    public FavButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        setImageResource(checked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }
}
