/*
 * Defines ranked levels 0 to 10, each terminal or non-terminal, plus a terminal final level
 * sharing rank 10. covers compares ranks with a tie rule based on terminality, and next advances
 * through VALUES, stopping at terminal levels.
 */
package app.level;

public class Level {

    public static final Level LEVEL_0 = new Level(0, false);
    public static final Level LEVEL_1 = new Level(1, true);
    public static final Level LEVEL_2 = new Level(2, false);
    public static final Level LEVEL_3 = new Level(3, true);
    public static final Level LEVEL_4 = new Level(4, false);
    public static final Level LEVEL_5 = new Level(5, true);
    public static final Level LEVEL_6 = new Level(6, false);
    public static final Level LEVEL_7 = new Level(7, true);
    public static final Level LEVEL_8 = new Level(8, false);
    public static final Level LEVEL_9 = new Level(9, true);
    public static final Level LEVEL_10 = new Level(10, false);
    public static final Level LEVEL_10_FINAL = new Level(10, true);

    /**
     * For ranks 0 to 10 the array index equals the rank, and LEVEL_10_FINAL sits at index 11,
     * which next reaches from LEVEL_10.
     */
    public static final Level[] VALUES = {
            LEVEL_0,
            LEVEL_1,
            LEVEL_2,
            LEVEL_3,
            LEVEL_4,
            LEVEL_5,
            LEVEL_6,
            LEVEL_7,
            LEVEL_8,
            LEVEL_9,
            LEVEL_10,
            LEVEL_10_FINAL,
    };

    public final int rank;
    public final boolean terminal;

    public Level(int rank, boolean terminal) {
        this.rank = rank;
        this.terminal = terminal;
    }

    /**
     * True if this rank is lower than other's, or equal while this level is non-terminal or is LEVEL_9
     * itself.
     */
    public boolean covers(Level other) {

        // Examples: LEVEL_2 covers LEVEL_2 because it is non-terminal; LEVEL_3 does not cover
        // LEVEL_3 because it is terminal; LEVEL_9 covers LEVEL_9 through the identity check;
        // LEVEL_10_FINAL does not cover LEVEL_10.
        return rank < other.rank ||
                (!terminal || LEVEL_9 == this) &&
                        rank == other.rank;
    }

    /**
     * Looks up VALUES by rank + 1, so LEVEL_10 (rank 10) advances to index 11, LEVEL_10_FINAL,
     * while any terminal level such as LEVEL_1 stays put.
     */
    public Level next() {
        return terminal ? this : VALUES[rank + 1];
    }
}
