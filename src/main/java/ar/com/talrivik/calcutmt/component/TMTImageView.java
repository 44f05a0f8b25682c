package ar.com.talrivik.calcutmt.component;

import android.content.Context;
import android.widget.ImageView;

public class TMTImageView extends ImageView {

	private boolean down;
	private int res0;
	private int res1;

	public TMTImageView(Context context, int res0, int res1) {
		super(context);
		this.down = false;
		this.res0 = res0;
		this.res1 = res1;
		this.setImageResource(res0);
	}

	public void change() {
		down = !down;
		checkResource();
	}

	public void reset() {
		down = false;
		checkResource();
	}

	private void checkResource() {
		if(down)
			setImageResource(res1);
		else
			setImageResource(res0);
	}

	public boolean isDown() {
		return down;
	}

}
