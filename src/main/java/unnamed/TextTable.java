package unnamed;

/**
 * Text ids of names that the engine picks by index.
 */
public final class TextTable {
    /**
     * Names of the difficulty levels, indexed by GameContext.difficulty.
     */
    public static final short[] difficultyNames = new short[]{245, 246, 247};

    /**
     * Holds only a static table, so it is never instantiated.
     */
    private TextTable() {
    }
}
