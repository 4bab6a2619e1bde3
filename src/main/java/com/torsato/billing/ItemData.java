/*
 * Holds one product's id, price, type, title and description from a sku detail query.
 */
package com.torsato.billing;

public class ItemData {
	public String ID;
	public String Price;
	public String Type;
	public String Title;
	public String Desc;
}
