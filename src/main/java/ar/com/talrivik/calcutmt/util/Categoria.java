/*
 * Maps a player rating to one of six categories, each holding a short label, a drawable resource
 * and a color int; getCategoria chooses the category by rating bands and the getters return its
 * values.
 */
package ar.com.talrivik.calcutmt.util;

import ar.com.talrivik.calcutmt.R;

public enum Categoria {

	PRIMERA("1ra", R.drawable.icono_categoria_1ra, -4095360),
	SEGUNDA("2da", R.drawable.icono_categoria_2da, -3694460),
	TERCERA("3ra", R.drawable.icono_categoria_3ra, -7950461),
	CUARTA("4ta", R.drawable.icono_categoria_4ta, -5655340),
	QUINTA("5ta", R.drawable.icono_categoria_5ta, -3102770),
	SEXTA("6ta", R.drawable.icono_categoria_6ta, -4994614);

	private String abreviatura;
	private int drawable;
	private int color;

	private Categoria(String abreviatura, int drawable, int color) {
		this.abreviatura = abreviatura;
		this.drawable = drawable;
		this.color = color;
	}

	/**
	 * Recibe un rating y devuelve una categoria.
	 * 
	 * @param rating
	 * @return Categoria
	 */
	public static Categoria getCategoria(Integer rating) {
		// Bands are checked lowest first, so a rating of 600 fails <350 and <500, then matches
		// <700 and gives CUARTA; 1200 or more gives PRIMERA.
		return rating < 350 ? SEXTA : rating < 500 ? QUINTA : rating < 700 ? CUARTA : rating < 950 ? TERCERA
				: rating < 1200 ? SEGUNDA : PRIMERA;
	}

	public int getColor() {
		return color;
	}

	public int getDrawable() {
		return drawable;
	}

	public String getAbreviatura() {
		return abreviatura;
	}
}
