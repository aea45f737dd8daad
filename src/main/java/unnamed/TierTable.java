package unnamed;

/**
 * Sprites of the career tiers.
 */
public final class TierTable {
    /**
     * Two sprite ids per tier: iconIds[t << 1] is tier t's icon, iconIds[(t << 1) + 1] its badge.
     */
    public static final short[] iconIds = new short[]{122, 123, 124, 125, 126, 127};

    /**
     * Example: tier 2's icon is iconIds[4] = 124, its badge iconIds[5] = 125.
     */
    private TierTable() {
    }
}
