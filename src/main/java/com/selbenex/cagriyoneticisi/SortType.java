/*
 * Six sort orders: name, number or date, each ascending or descending.
 */
package com.selbenex.cagriyoneticisi;

public enum SortType {
	byNameAsc,
	byNameDsc,
	byNumberAsc,
	byNumberDsc,
	byDateAsc,
	byDateDsc;
}
