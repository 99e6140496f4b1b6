/*
 * Holds the owning ProgramFragment so that the adapter's row tap handlers can reach its context
 * and its settings list.
 */
package com.valdalix.x2pro.ui.program;

import com.valdalix.x2pro.ui.program.adapter.ChargeSettingAdapter;

public class ItemMenuHandler implements ChargeSettingAdapter.OnItemActionListener {
    public final ProgramFragment fragment;

    public ItemMenuHandler(ProgramFragment fragment) {
        this.fragment = fragment;
    }

}
