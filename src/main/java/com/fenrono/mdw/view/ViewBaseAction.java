/*
 * Contract for views that can be shown, hidden and filled with content.
 */
package com.fenrono.mdw.view;

public interface ViewBaseAction {
	public void show();
	public void hide();
	public void fill();
}
