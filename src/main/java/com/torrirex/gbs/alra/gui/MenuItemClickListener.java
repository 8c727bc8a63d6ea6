/*
 * Runs the entry's own action when its button is clicked and then closes the menu, so every choice
 * dismisses it.
 */
package com.torrirex.gbs.alra.gui;

import android.view.View;

import com.torrirex.gbs.alra.gui.ButtonMenuActivity.MenuEntry;

class MenuItemClickListener implements View.OnClickListener
{

	final ButtonMenuActivity activity;
	final MenuEntry entry;


	MenuItemClickListener(ButtonMenuActivity activity, MenuEntry entry)
	{
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public void onClick(View view)
	{
		entry.onClick(view);
		activity.finish();
	}

}
