/*
 * Holds the title, URL and date of one bookmark or history row.
 */
package com.fennedor.downloadmanager;

public class Child_data {
	public String title;
	public String url;
	public String date;
}
