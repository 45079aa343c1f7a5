/*
 * Plain JUnit tests of TagRuler's tennis scoring. ruler() builds a best-of-three ruler at a chosen
 * score, and points() then adds one point at a time for one team. The tests check deuce and
 * advantage under each AdvantageType, the rule that a set needs two clear games, a tiebreak of
 * seven with two clear, and a ten-point match tiebreak that ends the match. Each assertion follows
 * a counted number of points from the starting score.
 */
package com.renvetro.everio_sync_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvetro.everio_sync_v3.middle.TagRuler;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.AdvantageType;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.BoardType;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.NumOfSets;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.RuleConfig;
import com.renvetro.everio_sync_v3.platform.data.TagTypes.TiebreakType;

import org.junit.Test;

/** The tennis rules the score board's "+1" follows (TagRuler): deuce, advantage, games, sets, tiebreaks, match end. */
public class TagRulerTest {
	/** A tennis ruler of six games a set at points, games and sets p0, g0, s0 : p1, g1, s1. */
	private static TagRuler ruler(AdvantageType ad, TiebreakType tb, int... s) {
		RuleConfig rule = new RuleConfig();
		rule.boardType = BoardType.Tennis;
		rule.numOfSets = NumOfSets.Sets3;
		rule.advantageType = ad;
		rule.tiebreakType = tb;
		// s is read as p0, g0, s0, p1, g1, s1, so it needs at least six values. Point counts are
		// raw: 3 and 3 is the 40-all the deuce test starts from.
		return new TagRuler(rule, s[0], s[1], s[2], s[3], s[4], s[5]);
	}

	private static TagRuler points(TagRuler ruler, int team, int count) {
		for (int i = 0; i < count; i++) {
			ruler.addPoint(team, 1);
		}
		return ruler;
	}

	@Test
	public void deuceAndAdvantageFollowTheAdvantageRule() {
		TagRuler ad = ruler(AdvantageType.WithAd, TiebreakType.AllSet7Point, 3, 0, 0, 3, 0, 0);
		assertTrue(ad.isDeuce());
		points(ad, 0, 1);
		// After one point from deuce, the test expects -1 for the team that scored and 40 for the
		// other.
		assertEquals(-1, ad.getPointTennisExp(0));
		assertEquals(40, ad.getPointTennisExp(1));
		assertTrue(points(ad, 1, 1).isDeuce());
		// Back at deuce, two points in a row win the game for team 1, and both point counts return
		// to 0.
		points(ad, 1, 2);
		assertEquals(1, ad.getGame(1));
		assertEquals(0, ad.getPoint(0) + ad.getPoint(1));

		TagRuler noAd = ruler(AdvantageType.NoAd, TiebreakType.AllSet7Point, 3, 0, 0, 3, 0, 0);
		// Without advantage, 3-3 is not deuce and the next point wins the game. Under SemiAd the
		// same holds at 4-4.
		assertFalse(noAd.isDeuce());
		assertEquals(1, points(noAd, 0, 1).getGame(0));

		TagRuler semiAd = ruler(AdvantageType.SemiAd, TiebreakType.AllSet7Point, 4, 0, 0, 4, 0, 0);
		assertFalse(semiAd.isDeuce());
		assertEquals(1, points(semiAd, 1, 1).getGame(1));
	}

	@Test
	public void aSetNeedsTwoGamesClearAndSixAllIsATiebreakOfSevenPointsClear() {
		// From 5-5 in games, four points take team 0 to 6-5, which is not yet a set; four points
		// to team 1 make it 6-6 and start a tiebreak.
		TagRuler ruler = points(ruler(AdvantageType.WithAd, TiebreakType.AllSet7Point, 0, 5, 0, 0, 5, 0), 0, 4);
		assertEquals(0, ruler.getSet(0));
		points(ruler, 1, 4);
		assertTrue(ruler.isOrdinaryTiebreak());
		// Tiebreak points 7-6 do not win the set, because two clear are needed; the next point
		// makes it 8-6, which wins the set and resets games and points.
		points(ruler, 1, 6);
		points(ruler, 0, 7);
		assertEquals(7, ruler.getPointTennisExp(0));
		assertEquals(0, ruler.getSet(0));
		points(ruler, 0, 1);
		assertEquals(1, ruler.getSet(0));
		assertEquals(0, ruler.getGame(0) + ruler.getGame(1) + ruler.getPoint(0) + ruler.getPoint(1));
		assertFalse(ruler.isTiebreak());

		// At 6-6 in the third set with one set each, ExcludeFinalSet plays no tiebreak.
		assertFalse(ruler(AdvantageType.WithAd, TiebreakType.ExcludeFinalSet, 0, 6, 1, 0, 6, 1).isTiebreak());
	}

	@Test
	public void aFinalMatchTiebreakOfTenPointsEndsTheMatch() {
		// With one set each, MatchTiebreak10 makes the deciding set a match tiebreak. 10-9 does
		// not end it; 11-9 gives team 0 its second set and ends the match, and any later point is
		// not counted.
		TagRuler ruler = ruler(AdvantageType.WithAd, TiebreakType.MatchTiebreak10, 0, 0, 1, 0, 0, 1);
		assertTrue(ruler.isMatchTiebreak());
		points(ruler, 1, 9);
		points(ruler, 0, 10);
		assertFalse(ruler.isPlayEnd());
		points(ruler, 0, 1);
		assertEquals(2, ruler.getSet(0));
		assertTrue(ruler.isPlayEnd());
		assertFalse(ruler.isMatchTiebreak());
		assertEquals(0, points(ruler, 1, 1).getPoint(1));
	}
}
