package com.torridex.effectsvideo;

public abstract class ResourceIds {

	/**
	 * Entries are raw drawable ids, so the array must be regenerated if the resource table
	 * changes. The first entry is shared with effectTypeIconIds, and order is kept as listed.
	 */
	public static int[] effectIconIds = new int[] {
			2131099926,
			2131099892,
			2131099903,
			2131099914,
			2131099916,
			2131099917,
			2131099918,
			2131099919,
			2131099920,
			2131099921,
			2131099882,
			2131099883,
			2131099884,
			2131099885,
			2131099886,
			2131099887,
			2131099888,
			2131099889,
			2131099890,
			2131099891,
			2131099893,
			2131099894,
			2131099895,
			2131099896,
			2131099897,
			2131099898,
			2131099899,
			2131099900,
			2131099901,
			2131099902,
			2131099904,
			2131099905,
			2131099906,
			2131099907,
			2131099908,
			2131099909,
			2131099910,
			2131099911,
			2131099912,
			2131099913,
			2131099915,
			};

	/**
	 * Starts with the same id as the first effectIconIds entry, followed by four consecutive ids.
	 */
	public static int[] effectTypeIconIds = new int[] {
			2131099926,
			2131099922,
			2131099923,
			2131099924,
			2131099925,
			};
}
