/*
 * Cap offset page for the rechargeable cap: it gives the base page its preparation animation, and
 * its finish hook only writes a verbose log line.
 */
package com.project.ft2application.fragments.get_offset.rechargeable;

import android.util.Log;

import com.project.ft2application.R;
import com.project.ft2application.fragments.get_offset.BaseGetOffsetConfigFragment;

public class RechargeableGetOffsetConfigFragment extends BaseGetOffsetConfigFragment {

    @Override
    public int getDrawableAnim() {
        return R.drawable.prepare_the_rechargable_cap_for_ft2;
    }

    @Override
    public void finish() {
        Log.v("FT2DEV", "finish  ");
    }
}
