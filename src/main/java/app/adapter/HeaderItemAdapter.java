package app.adapter;

import items.AdapterItem;

public class HeaderItemAdapter<Item extends AdapterItem>  extends ListItemAdapter<Item> {
	/**
	 * 100 places headers before default list adapters (500) and footers (1000).
	 */
	@Override
	public int getOrder() {
		//return a fixed order for the HeaderItemAdapter
		return 100;
	}

}
