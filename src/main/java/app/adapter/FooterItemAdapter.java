package app.adapter;

import items.AdapterItem;

public class FooterItemAdapter<Item extends AdapterItem> extends ListItemAdapter<Item> {

	/**
	 * 1000 places footers after default list adapters (500) and headers (100).
	 */
	@Override
	public int getOrder() {
		//make sure we have a reasonable "big" order here
		return 1000;
	}
}
