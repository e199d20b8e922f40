/*
 * Holder that adds no view lookups to its GroupVH parent.
 */
package talsara.in.ioslockscreenxs.viewholder;

import android.view.View;

public class BlankVH extends GroupVH {
    public BlankVH(View itemView) {
        super(itemView);
    }
}
