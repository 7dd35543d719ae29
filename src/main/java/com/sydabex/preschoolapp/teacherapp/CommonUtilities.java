/*
 * Button handlers every screen with Home and Log-off implements.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.view.View;

public interface CommonUtilities
{
	void CallHome(View view);

	void CallLogoff(View view);
}
