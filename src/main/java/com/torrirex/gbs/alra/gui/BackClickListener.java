/*
 * Closes the button menu activity whenever the view it is attached to is clicked.
 */
package com.torrirex.gbs.alra.gui;

import android.view.View;

class BackClickListener implements View.OnClickListener
{

	final ButtonMenuActivity activity;


	BackClickListener(ButtonMenuActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}

}
