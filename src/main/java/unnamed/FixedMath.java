package unnamed;

/**
 * 16.16 fixed point arithmetic: 65536 is 1.0.
 */
public final class FixedMath {
    private FixedMath() {
    }

    public static int mul(int a, int b) {
        // The long product holds 32.32 before the shift: mul(3 << 16, 32768) is 98304, that is
        // 1.5.
        return (int)((long)a * (long)b >> 16);
    }

    /**
     * div(240 << 16, 320 << 16) is 49152, that is 0.75.
     */
    public static int div(int a, int b) {
        // Widening before the shift keeps a's high bits; b of 0 throws ArithmeticException.
        return (int)(((long)a << 16) / (long)b);
    }

    /**
     * 1966080 gives 30.0.
     */
    public static float toFloat(int x) {
        return (float)x / 65536.0f;
    }

    /**
     * The integer part, a dot and four decimal digits: 1015808 (15.5) gives "15.5000".
     */
    public static String toText(int x) {
        StringBuffer buffer = new StringBuffer();
        if (x < 0) {
            buffer.append('-');
            x = -x;
        }
        buffer.append(x >> 16).append('.');
        // The added 10000 keeps leading zeros: a fraction of 3276 gives 499, and "10499" without
        // its 1 is "0499".
        String digits = String.valueOf(10000 + (int)((long)(x & 65535) * 10000L >> 16));
        return buffer.append(digits.substring(1)).toString();
    }
}
