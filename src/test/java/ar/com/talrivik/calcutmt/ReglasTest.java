/*
 * Plain JUnit tests of the scoring rules, with no Android runtime: the points won by rating gap,
 * the loss as its mirror, and the rating bounds of each category.
 */
package ar.com.talrivik.calcutmt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ar.com.talrivik.calcutmt.util.Categoria;
import ar.com.talrivik.calcutmt.util.TMTUtils;

public class ReglasTest {

	@Test
	public void factorSiGanaPorDiferencia() {
		// {rival minus player, points}: negative bounds are inclusive, positive ones exclusive.
		int[][] casos = { { -751, 1 }, { -750, 1 }, { -749, 2 }, { -500, 2 }, { -401, 3 }, { -300, 4 }, { -200, 5 },
				{ -150, 6 }, { -100, 7 }, { -50, 8 }, { -25, 9 }, { -24, 10 }, { 24, 10 }, { 25, 12 }, { 49, 12 },
				{ 50, 14 }, { 100, 16 }, { 150, 18 }, { 200, 20 }, { 300, 22 }, { 400, 24 }, { 500, 26 }, { 749, 26 },
				{ 750, 28 } };
		// The player is fixed at 800 and the rival is 800 plus the gap, so -751 means a rival at
		// 49 (1 point) and 750 a rival at 1550 (28 points).
		for (int[] caso : casos)
			assertEquals("diferencia " + caso[0], caso[1], TMTUtils.factorSiGana(800, 800 + caso[0]));
	}

	@Test
	public void factorSiPierdeEsElEspejo() {
		for (int rival = 0; rival <= 1700; rival++)
			assertEquals("rival " + rival, -TMTUtils.factorSiGana(rival, 850), TMTUtils.factorSiPierde(850, rival));
		// 800 beating 900 is a gap of 100, worth 16, so 900 losing to 800 costs 16.
		assertEquals(-16, TMTUtils.factorSiPierde(900, 800));
	}

	@Test
	public void categoriaPorRating() {
		Object[][] casos = { { 0, Categoria.SEXTA }, { 349, Categoria.SEXTA }, { 350, Categoria.QUINTA },
				{ 499, Categoria.QUINTA }, { 500, Categoria.CUARTA }, { 699, Categoria.CUARTA }, { 700, Categoria.TERCERA },
				{ 949, Categoria.TERCERA }, { 950, Categoria.SEGUNDA }, { 1199, Categoria.SEGUNDA },
				{ 1200, Categoria.PRIMERA } };
		// Each bound is checked on both sides, e.g. 349 is sexta and 350 is quinta.
		for (Object[] caso : casos)
			assertEquals("rating " + caso[0], caso[1], Categoria.getCategoria((Integer) caso[0]));
	}
}
