/*
 * Cap offset page for the Gatorade cap: it gives the base page its preparation animation, and its
 * finish hook does nothing.
 */
package com.project.ft2application.fragments.get_offset.gatorade;

import com.project.ft2application.R;
import com.project.ft2application.fragments.get_offset.BaseGetOffsetConfigFragment;

public class GatoradeGetOffsetConfigFragment extends BaseGetOffsetConfigFragment {

    @Override
    public int getDrawableAnim() {
        return R.drawable.prepare_the_gatorede_cap_for_reconnect;
    }

    @Override
    public void finish() {
    }
}
