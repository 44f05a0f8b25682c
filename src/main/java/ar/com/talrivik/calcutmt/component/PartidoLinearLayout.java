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

	public int recalcularVariacion() {
		int cuantoSumaAhora = cuantoSumaAhora();
		int diferencia =  cuantoSumaAhora - variacion;
		variacion = cuantoSumaAhora;
		return diferencia;
	}
	
	public int cuantoSumaAhora() {
		int cuantoSumaAhora = 0;
		TMTImageView boton1 = (TMTImageView) this.getChildAt(1);
		TMTImageView boton2 = (TMTImageView) this.getChildAt(2);
		TMTImageView x2 = (TMTImageView) this.getChildAt(3);
		if(boton2.isDown())
			cuantoSumaAhora = TMTUtils.factorSiPierde(ratingJugador, ratingRival);
		else if(boton1.isDown()) {
			cuantoSumaAhora = TMTUtils.factorSiGana(ratingJugador, ratingRival);
			if(x2.isDown())
				cuantoSumaAhora *= 2;
		}
		return cuantoSumaAhora;
	}
	
	public int victoria() {
		TMTImageView boton1 = (TMTImageView) this.getChildAt(1);
		TMTImageView boton2 = (TMTImageView) this.getChildAt(2);
		TMTImageView x2 = (TMTImageView) this.getChildAt(3);
		boton1.change();
		if(boton1.isDown())
			boton2.reset();
		else
			x2.reset();
		return recalcularVariacion();
	}

	public int derrota() {
		TMTImageView boton1 = (TMTImageView) this.getChildAt(1);
		TMTImageView boton2 = (TMTImageView) this.getChildAt(2);
		TMTImageView x2 = (TMTImageView) this.getChildAt(3);
		boton2.change();
		if(boton2.isDown()) {
			boton1.reset();
			x2.reset();
		}
		return recalcularVariacion();
	}

	public int x2() {
		TMTImageView boton1 = (TMTImageView) this.getChildAt(1);
		TMTImageView x2 = (TMTImageView) this.getChildAt(3);
		if(x2.isDown())
			x2.reset();
		else if(boton1.isDown())
			x2.change();
		return recalcularVariacion();
	}
	
	public int reset() {
		int resetVariacion =  cuantoSumaAhora();
		TMTImageView boton1 = (TMTImageView) this.getChildAt(1);
		TMTImageView boton2 = (TMTImageView) this.getChildAt(2);
		TMTImageView x2 = (TMTImageView) this.getChildAt(3);
		boton1.reset();
		boton2.reset();
		x2.reset();
		variacion = 0;
		return resetVariacion;
		
	}

}
