/*
 * Read-only holder of one ranked player's id, name, rating and category; it is Serializable so it
 * can travel as an Intent extra, which the tests read back under "JUGADOR".
 */
package ar.com.talrivik.calcutmt.entity;

import ar.com.talrivik.calcutmt.util.Categoria;

import java.io.Serializable;

/**
 * Un jugador del archivo del ranking. Viaja en el Intent hacia PuntajeActivity.
 */
public class Jugador implements Serializable {

	/**
	 * A fixed value keeps serialized players readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String nombre;
	private Integer rating;
	private Categoria categoria;

	public Jugador(Integer id, String nombre, Integer rating, Categoria categoria) {
		this.id = id;
		this.nombre = nombre;
		this.rating = rating;
		this.categoria = categoria;
	}

	public Integer getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public Integer getRating() {
		return rating;
	}

	public Categoria getCategoria() {
		return categoria;
	}
}
