/*
 * One match row whose children at indexes 1, 2 and 3 are the win, loss and double toggles. Each
 * toggle method updates those buttons and computes the row's new rating contribution. It then
 * returns the difference from the last contribution stored in variacion, so a caller can add that
 * difference to a running total. reset instead returns the whole contribution and starts again
 * from zero.
 */
package ar.com.talrivik.calcutmt.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ar.com.talrivik.calcutmt.util.TMTUtils;

public class PartidoLinearLayout extends LinearLayout {
	
	private int ratingJugador;
	private int ratingRival;
	private int variacion = 0; 

	public PartidoLinearLayout(Context context) {
		super(context);
	}
	
	public PartidoLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setRatingJugador(int ratingJugador) {
		this.ratingJugador = ratingJugador;
	}

	public void setRatingRival(int ratingRival) {
		this.ratingRival = ratingRival;
	}

	public int getRatingJugador() {
		return ratingJugador;
	}

	public int getRatingRival() {
		return ratingRival;
	}
	
	public int getVariacion() {
		return variacion;
	}

	public void setVariacion(int variacion) {
		this.variacion = variacion;
	}

	/**
	 * Example: if factorSiGana gives 10 and variacion is 0, a win returns 10. Pressing double then
	 * returns another 10, leaving variacion at 20.
	 */
	public int recalcularVariacion() {
		int cuantoSumaAhora = cuantoSumaAhora();
		int diferencia =  cuantoSumaAhora - variacion;
		variacion = cuantoSumaAhora;
		return diferencia;
	}
	
	public int cuantoSumaAhora() {
		int cuantoSumaAhora = 0;
		TMTImageView victoria = (TMTImageView) this.getChildAt(1);
		TMTImageView derrota = (TMTImageView) this.getChildAt(2);
		TMTImageView x2 = (TMTImageView) this.getChildAt(3);
		// Loss is checked first, and double only counts with a win. With nothing pressed the
		// contribution is 0.
		if(derrota.isDown())
			cuantoSumaAhora = TMTUtils.factorSiPierde(ratingJugador, ratingRival);
		else if(victoria.isDown()) {
			cuantoSumaAhora = TMTUtils.factorSiGana(ratingJugador, ratingRival);
			if(x2.isDown())
				cuantoSumaAhora *= 2;
		}
		return cuantoSumaAhora;
	}
	
	public int victoria() {
		TMTImageView victoria = (TMTImageView) this.getChildAt(1);
		TMTImageView derrota = (TMTImageView) this.getChildAt(2);
		TMTImageView x2 = (TMTImageView) this.getChildAt(3);
		victoria.change();
		// Raising the win clears loss. Lowering it clears double, which needs a win.
		if(victoria.isDown())
			derrota.reset();
		else
			x2.reset();
		return recalcularVariacion();
	}

	public int derrota() {
		TMTImageView victoria = (TMTImageView) this.getChildAt(1);
		TMTImageView derrota = (TMTImageView) this.getChildAt(2);
		TMTImageView x2 = (TMTImageView) this.getChildAt(3);
		derrota.change();
		if(derrota.isDown()) {
			victoria.reset();
			x2.reset();
		}
		return recalcularVariacion();
	}

	public int x2() {
		TMTImageView victoria = (TMTImageView) this.getChildAt(1);
		TMTImageView x2 = (TMTImageView) this.getChildAt(3);
		// Double turns on only while a win is pressed. Otherwise nothing changes, and the call
		// returns 0 as long as variacion matches the buttons.
		if(x2.isDown())
			x2.reset();
		else if(victoria.isDown())
			x2.change();
		return recalcularVariacion();
	}
	
	public int reset() {
		// Computed before clearing, using the ratings still set, so the caller gets back exactly
		// what this row had added.
		int resetVariacion =  cuantoSumaAhora();
		TMTImageView victoria = (TMTImageView) this.getChildAt(1);
		TMTImageView derrota = (TMTImageView) this.getChildAt(2);
		TMTImageView x2 = (TMTImageView) this.getChildAt(3);
		victoria.reset();
		derrota.reset();
		x2.reset();
		variacion = 0;
		return resetVariacion;
		
	}

}
