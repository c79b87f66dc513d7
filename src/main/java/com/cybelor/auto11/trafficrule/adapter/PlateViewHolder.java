/*
 * Caches the plate TextView of a CarPlateAdapter cell for reuse.
 */
package com.cybelor.auto11.trafficrule.adapter;

import android.widget.TextView;

class PlateViewHolder {
	public TextView plateText;
}
