/*
 * Callback that receives the adapter position of a clicked item.
 */
package com.mivorio.dev901083.app1034736;

public interface ItemClickListener {
	void onItemClick(int position);
}
