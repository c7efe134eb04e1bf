/*
 * Defines five fixed tiers, each with a numeric code and enabled and flagged switches, listed in
 * VALUES.
 */
package app.level;

public class Tier {

    public static final Tier FIRST = new Tier(0, true, false);
    @Deprecated
    public static final Tier SECOND = new Tier(1, true, true);
    public static final Tier THIRD = new Tier(2, false, false);
    public static final Tier FOURTH = new Tier(3, true, false);
    public static final Tier FIFTH = new Tier(4, true, false);

    /**
     * Each tier sits at the index equal to its code, so VALUES[code] finds it.
     */
    public static final Tier[] VALUES = {
            FIRST,
            SECOND,
            THIRD,
            FOURTH,
            FIFTH,
    };

    public final int code;
    public final boolean enabled;
    public final boolean flagged;

    public Tier(
            int code,
            boolean enabled,
            boolean flagged) {
        this.code = code;
        this.enabled = enabled;
        this.flagged = flagged;
    }
}
