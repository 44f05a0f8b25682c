/*
 * Two-state image toggle: down holds the state, and the view shows resDown while down and resUp
 * otherwise, starting up.
 */
package ar.com.talrivik.calcutmt.component;

import android.content.Context;
import android.widget.ImageView;

public class TMTImageView extends ImageView {

	private boolean down;
	private int resUp;
	private int resDown;

	public TMTImageView(Context context, int resUp, int resDown) {
		super(context);
		this.down = false;
		this.resUp = resUp;
		this.resDown = resDown;
		this.setImageResource(resUp);
	}

	public void change() {
		down = !down;
		checkResource();
	}

	public void reset() {
		down = false;
		checkResource();
	}

	/**
	 * Called after every state change so the image always matches down.
	 */
	private void checkResource() {
		if(down)
			setImageResource(resDown);
		else
			setImageResource(resUp);
	}

	public boolean isDown() {
		return down;
	}

}
