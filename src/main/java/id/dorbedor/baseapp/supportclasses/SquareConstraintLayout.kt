package id.dorbedor.baseapp.supportclasses

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class SquareConstraintLayout : ConstraintLayout {
    /**
     * Only the inflation constructor exists, so creating this view needs an AttributeSet.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // The width spec is used for both dimensions to keep the layout square.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
