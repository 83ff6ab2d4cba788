package com.jalvatia.glsurfaceView.card;

import java.util.Arrays;
import java.util.Random;

/** Cards, hand types and random bets of the happy-poker game (klpk). */
public class CardHelper {
    /** By hand type: 0 pair, 1 three of a kind, 2 flush, 3 straight, 4 straight flush (KLPKBetItem.BAO_XUAN order), 5 none. */
    public static final String[] TYPE_NAMES = { "对子", "豹子", "同花", "顺子", "同花顺", "" };
    public static final String[] FORM_NAMES = TYPE_NAMES;
    public static final String[] PATTERN_NAMES = TYPE_NAMES;
    public static final String[] patternNames = TYPE_NAMES;
    public static final String[] TYPE_COLORS = { "#f08c00", "#c4110c", "#2b7fd4", "#1a9c4c", "#8e44ad", "#959183" };

    /** Bundle index (KLPKBetItem.BAO_XUAN) of each 0-based server bundle number: flush, straight flush, straight, three of a kind, pair. */
    private static final int[] SERVER_BUNDLES = { 2, 4, 3, 1, 0 };

    /** Random bets for the bet panel and the quick-bet cards, laid out as randomCards fills them. */
    public static int[][] cards = new int[2][13];
    public static int[][] selection = new int[2][13];

    private static final Random random = new Random();

    /**
     * The cards {suit, rank} of a draw, ordered by rank then suit. Suit indexes KLPKBetItem.TONG_HUA
     * (spade, heart, club, diamond), rank KLPKBetItem.NORMAL (A..K); a card's code is
     * (suit + 1) * 100 + rank + 1, so 113 is the king of spades.
     */
    public static int[][] toCards(int[] codes) {
        int[][] hand = new int[codes.length][];
        for (int i = 0; i < codes.length; i++) {
            hand[i] = new int[] { codes[i] / 100 - 1, codes[i] % 100 - 1 };
        }
        Arrays.sort(hand, new java.util.Comparator<int[]>() {
            public int compare(int[] a, int[] b) {
                return a[1] != b[1] ? a[1] - b[1] : a[0] - b[0];
            }
        });
        return hand;
    }

    public static int[][] sortCards(int[] codes) {
        return toCards(codes);
    }

    public static int[][] parseCards(int[] codes) {
        return toCards(codes);
    }

    public static int[][] decodeCards(int[] codes) {
        return toCards(codes);
    }

    public static int[][] toCardResources(int[] codes) {
        return toCards(codes);
    }

    public static int[][] parseWinnerBalls(int[] codes) {
        return toCards(codes);
    }

    /** The type of three cards ordered by rank (as toCards gives them). */
    public static int getFormIndex(int[][] hand) {
        int r0 = hand[0][1], r1 = hand[1][1], r2 = hand[2][1];
        if (r0 == r2) {
            return 1;
        }
        if (r0 == r1 || r1 == r2) {
            return 0;
        }
        boolean straight = (r1 == r0 + 1 && r2 == r1 + 1) || (r0 == 0 && r1 == 11 && r2 == 12);
        boolean flush = hand[0][0] == hand[1][0] && hand[1][0] == hand[2][0];
        if (straight && flush) {
            return 4;
        }
        return flush ? 2 : straight ? 3 : 5;
    }

    public static int getHandType(int[][] hand) {
        return getFormIndex(hand);
    }

    public static int getCardType(int[][] hand) {
        return getFormIndex(hand);
    }

    public static int getPatternIndex(int[][] hand) {
        return getFormIndex(hand);
    }

    public static int getTypeIndex(int[][] hand) {
        return getFormIndex(hand);
    }

    /** The bundle index of a 0-based server bundle number. */
    public static int fromServerCode(int serverIndex) {
        return SERVER_BUNDLES[serverIndex];
    }

    public static int toBaoXuanIndex(int serverIndex) {
        return fromServerCode(serverIndex);
    }

    /** The 1-based server number of a bundle index. */
    public static int toServerCode(int bundle) {
        for (int i = 0; i < SERVER_BUNDLES.length; i++) {
            if (SERVER_BUNDLES[i] == bundle) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * A random bet of the rule (a KLPKBetItem.KLPK3_RULE_* code) with cards that show it. out[1][6]
     * is the number of balls picked and out[1][7..] the balls; out[0][6] is the number of cards and
     * card i is {out[0][i], out[1][i]}: three cards of a hand the pick wins with, or for pick-N one
     * card of each rank picked.
     */
    public static void randomCards(int ruleCode, int[][] out) {
        int suit = random.nextInt(4);
        int rank = random.nextInt(13);
        int[][] hand;
        switch (ruleCode) {
            case 0:
                int bundle = random.nextInt(5);
                hand = handOf(bundle, suit, bundle == 3 || bundle == 4 ? random.nextInt(12) : rank);
                pick(out, bundle);
                break;
            case 1:
                hand = handOf(0, suit, rank);
                pick(out, rank);
                break;
            case 2:
                hand = handOf(1, suit, rank);
                pick(out, rank);
                break;
            case 3:
                hand = handOf(2, suit, rank);
                pick(out, suit);
                break;
            case 4:
                rank = random.nextInt(12);
                hand = handOf(3, suit, rank);
                pick(out, rank);
                break;
            case 5:
                hand = handOf(4, suit, random.nextInt(12));
                pick(out, suit);
                break;
            default:
                int count = ruleCode - 5;
                int[] ranks = distinct(13, count);
                hand = new int[count][];
                for (int i = 0; i < count; i++) {
                    hand[i] = new int[] { random.nextInt(4), ranks[i] };
                }
                pick(out, ranks);
                break;
        }
        out[0][6] = hand.length;
        for (int i = 0; i < hand.length; i++) {
            out[0][i] = hand[i][0];
            out[1][i] = hand[i][1];
        }
    }

    public static void fillSelection(int ruleCode, int[][] out) {
        randomCards(ruleCode, out);
    }

    private static void pick(int[][] out, int... balls) {
        out[1][6] = balls.length;
        for (int i = 0; i < balls.length; i++) {
            out[1][7 + i] = balls[i];
        }
    }

    /** count different numbers below n, in random order. */
    private static int[] distinct(int n, int count) {
        int[] all = new int[n];
        for (int i = 0; i < n; i++) {
            all[i] = i;
        }
        for (int i = 0; i < count; i++) {
            int j = i + random.nextInt(n - i);
            int t = all[i];
            all[i] = all[j];
            all[j] = t;
        }
        return Arrays.copyOf(all, count);
    }

    /**
     * Three cards of a hand type: a pair or three of a kind of the rank, a flush of the suit, a
     * straight or straight flush starting at the rank (0..11, 11 being Q K A).
     */
    private static int[][] handOf(int type, int suit, int rank) {
        int[] suits = distinct(4, 3);
        switch (type) {
            case 0:
                int other = (rank + 1 + random.nextInt(12)) % 13;
                return new int[][] { { suits[0], rank }, { suits[1], rank }, { suits[2], other } };
            case 1:
                return new int[][] { { suits[0], rank }, { suits[1], rank }, { suits[2], rank } };
            case 2:
                int[] ranks = distinct(13, 3);
                return new int[][] { { suit, ranks[0] }, { suit, ranks[1] }, { suit, ranks[2] } };
            case 3:
                return new int[][] { { suits[0], rank }, { suits[1], rank + 1 }, { suits[2], (rank + 2) % 13 } };
            default:
                return new int[][] { { suit, rank }, { suit, rank + 1 }, { suit, (rank + 2) % 13 } };
        }
    }
}
