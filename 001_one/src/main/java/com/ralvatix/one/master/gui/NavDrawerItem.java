package com.ralvatix.one.master.gui;

/**
 * One entry of the home screen's side menu: an icon and a name.
 */
public class NavDrawerItem {

	public int icon;
	public String name;

	public NavDrawerItem(int icon, String name) {
		this.icon = icon;
		this.name = name;
	}
}
