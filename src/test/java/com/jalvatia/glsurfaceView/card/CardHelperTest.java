/*
 * Checks the card helper's conversions: draw codes to sorted suit-and-rank pairs, and cards to
 * hand-type numbers. It also checks bundle numbers to server codes and back, and that randomCards
 * fills a two-row table whose hand matches the bundle it was drawn for.
 */
package com.jalvatia.glsurfaceView.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardHelperTest {

    private static int type(int a, int b, int c) {
        return CardHelper.getHandType(CardHelper.decodeCards(new int[] { a, b, c }));
    }

    @Test
    public void drawCodesBecomeSortedCardsOfTheRightHandType() {
        // (suit + 1) * 100 + rank + 1: 113 is the king of spades, 201 the ace of hearts.
        assertArrayEquals(new int[][] { { 1, 0 }, { 2, 4 }, { 0, 12 } }, CardHelper.toCards(new int[] { 113, 201, 305 }));
        assertEquals(0, type(105, 205, 309));   // pair
        assertEquals(1, type(107, 207, 407));   // three of a kind
        assertEquals(2, type(102, 109, 111));   // flush
        assertEquals(3, type(112, 213, 101));   // Q K A is a straight
        assertEquals(4, type(403, 404, 405));   // straight flush
        assertEquals(5, type(213, 101, 302));   // K A 2 is not
        assertEquals("", CardHelper.TYPE_NAMES[5]);
    }

    @Test
    public void bundleNumbersMapBothWaysAndRandomBetsShowAWinningHand() {
        for (int bundle = 0; bundle < 5; bundle++) {
            // fromServerCode takes the server code less one, so each bundle 0 to 4 must survive
            // this round trip.
            assertEquals(bundle, CardHelper.fromServerCode(CardHelper.toServerCode(bundle) - 1));
        }
        int[][] out = new int[2][13];
        // Fifty draws, since each is random; row 0 of out holds the first three suits, row 1 their
        // ranks, and out[1][7] the drawn bundle.
        for (int i = 0; i < 50; i++) {
            CardHelper.randomCards(0, out);
            int[][] hand = { { out[0][0], out[1][0] }, { out[0][1], out[1][1] }, { out[0][2], out[1][2] } };
            int[] codes = new int[3];
            for (int k = 0; k < 3; k++) {
                codes[k] = (hand[k][0] + 1) * 100 + hand[k][1] + 1;
            }
            int type = CardHelper.getHandType(CardHelper.toCards(codes));
            int bundle = out[1][7];
            // A straight flush also wins the flush and straight bundles.
            assertEquals(true, type == bundle || type == 4 && (bundle == 2 || bundle == 3));
        }
        CardHelper.randomCards(9, out);
        assertEquals(4, out[1][6]);
        assertEquals(4, out[0][6]);
    }
}
