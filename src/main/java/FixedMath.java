/**
 * Signed fixed-point arithmetic on ints with twelve fractional bits, so a raw value v stands for v
 * / 4096; the static block sets that scale before anything else runs. Conversions shift by SHIFT,
 * and add and sub work directly on raw values. mul and div strip the signs, shrink both operands
 * until the intermediate products fit, and then rescale the result. sqrt runs Newton steps through
 * div, sin and cos fold the angle in degrees and evaluate a polynomial, and atan is built from
 * sqrt, div and mul, with angles in radians in this same format.
 */
public abstract class FixedMath
{

    /**
     * Number of fractional bits; every raw value here is scaled by 1 << SHIFT, and the static
     * block assigns it.
     */
    private static int SHIFT;
    private static int ONE;
    private static int MASK;
    private static int PI_RAW;
    public static int PI;

    /**
     * Rounds to the nearest whole number with halves going away from zero, because negatives are
     * rounded by magnitude and then negated: 6144 (1.5) gives 2 and -6144 gives -2.
     */
    public static int toInt(int a)
    {
        if (a < 0) {
            return - (roundHalf(-a, 0) >> SHIFT);
        } else {
            return roundHalf(a, 0) >> SHIFT;
        }
    }

    public static int fromInt(int a)
    {
        return a << SHIFT;
    }

    private static int max(int a, int b)
    {
        if (a >= b) {
            return a;
        } else {
            return b;
        }
    }

    /**
     * Moves a by half a unit toward its own sign, so a following right shift rounds instead of
     * truncating; the half is recomputed through div's whole-divisor path on each call.
     */
    private static int roundHalf(int a, int b)
    {
        // half is 0.5 in fixed point, which is 2048.
        int half = div(5 << SHIFT, 10 << SHIFT);
        if (a < 0) {
            half = -half;
        }
        return a + half;
    }

    /**
     * Multiplies raw values. If either operand has no fractional bits, the other is simply scaled
     * by its whole part, so mul(3 << 12, x) is 3 * x.
     */
    public static int mul(int a, int b)
    {
        boolean negative = false;
        int shift = SHIFT;
        int fracMask = MASK;
        if ((a & fracMask) == 0) {
            return (a >> shift) * b;
        }
        if ((b & fracMask) == 0) {
            return a * (b >> shift);
        }
        // The sign is recorded and both operands are made non-negative, so the shifts and masks
        // below act on magnitudes.
        if (a < 0 && b > 0 || a > 0 && b < 0) {
            negative = true;
        }
        if (a < 0) {
            a = -a;
        }
        if (b < 0) {
            b = -b;
        }
        // While either operand reaches 2^(31 - shift), both drop a low bit and shift and fracMask
        // shrink with them, trading precision for room in the partial products.
        for (; max(a, b) >= (1 << 31 - shift); shift--) {
            a >>= 1;
            b >>= 1;
            fracMask >>= 1;
        }

        int wholePart = (a >> shift) * (b >> shift) << shift;
        int result = 0;
        // The product is the whole-times-whole term plus three cross terms, each shifted down
        // once. Because << binds looser than +, the whole sum is then shifted back up by the bits
        // dropped in the loop above. A negative sum of magnitudes means the int wrapped, hence the
        // exception.
        if ((result = wholePart + (((a & fracMask) * (b & fracMask) >> shift) + ((a & ~fracMask) * (b & fracMask) >> shift)) + ((a & fracMask) * (b & ~fracMask) >> shift) << SHIFT - shift) < 0) {
            throw new ArithmeticException("Overflow");
        }

        if (negative) {
            return -result;
        } else {
            return result;
        }
    }

    /**
     * Dividing by ONE returns a unchanged, and a whole-number divisor uses Java's truncating
     * integer division, so div(5 << 12, 10 << 12) is 20480 / 10.
     */
    public static int div(int a, int b)
    {
        boolean negative = false;
        int shift = SHIFT;
        if (b == ONE) {
            return a;
        }
        if ((b & MASK) == 0) {
            return a / (b >> shift);
        }

        if (a < 0 && b > 0 || a > 0 && b < 0) {
            negative = true;
        }
        if (a < 0) {
            a = -a;
        }
        if (b < 0) {
            b = -b;
        }
        // Scales down as mul does, so that a << shift below cannot overflow; the final << SHIFT -
        // shift restores the twelve-bit scale.
        for (; max(a, b) >= (1 << 31 - shift); shift--) {
            a >>= 1;
            b >>= 1;
        }

        int result = (a << shift) / b << SHIFT - shift;
        if (negative) {
            return -result;
        } else {
            return result;
        }
    }

    public static int add(int a, int b)
    {
        return a + b;
    }

    public static int sub(int a, int b)
    {
        return a - b;
    }

    /**
     * Newton's method on raw values converges to sqrt(a * ONE), which is the fixed-point root. For
     * a = 16384 (4.0) the start is 10240, the first step gives (10240 + 6553) >> 1 = 8396, and
     * later steps close in on 8192 (2.0).
     */
    private static int sqrt(int a)
    {
        if (a < 0) {
            throw new ArithmeticException("Bad Input");
        }
        if (a == 0) {
            return 0;
        }
        int root = a + ONE >> 1;
        // Sixteen Newton steps starting from (a+1)/2.
        for (int i = 0; i < 16; i++) {
            root = root + div(a, root) >> 1;
        }

        if (root < 0) {
            throw new ArithmeticException("Overflow");
        } else {
            return root;
        }
    }

    /**
     * Takes radians, multiplies by 180/PI to get degrees, and reduces the angle into [0, 360).
     */
    public static int sin(int a)
    {
        int degreesPerRadian = div(180 << SHIFT, PI);
        a = mul(a, degreesPerRadian);
        if ((a %= 360 << SHIFT) < 0) {
            a = (360 << SHIFT) + a;
        }
        int folded = a;
        // Folds the angle into [-90, 90] using sin(180 - x) = sin x and sin(x - 360) = sin x, so
        // 120 degrees becomes 60 and 300 becomes -60.
        if (a >= (90 << SHIFT) && a < (270 << SHIFT)) {
            folded = (180 << SHIFT) - a;
        } else if (a >= (270 << SHIFT) && a < (360 << SHIFT)) {
            folded = -((360 << SHIFT) - a);
        }

        // ratio is the angle over 90, in the range -1..1, which the odd polynomial maps to sin.
        int ratio = folded / 90;
        int result = mul(-18, mul(ratio, ratio)) + 326;
        result = mul(result, mul(ratio, ratio)) - 2646;
        result = mul(result, mul(ratio, ratio)) + 6434;
        result = mul(result, ratio);
        return result;
    }

    /**
     * Relies on cos(a) = sin(PI/2 - a), so it inherits sin's range reduction.
     */
    public static int cos(int a)
    {
        return sin(PI / 2 - a);
    }

    // arcsine of y / sqrt(1 + y^2), i.e. the arctangent of y
    public static int atan(int y)
    {
        // ratio is the sine of the angle whose tangent is y; a magnitude above one throws before
        // the polynomial runs.
        int ratio = div(y, sqrt(ONE + mul(y, y)));
        int magnitude = ratio;
        if (magnitude < 0) {
            magnitude = -magnitude;
        }
        if (magnitude > ONE) {
            throw new ArithmeticException("Bad Input");
        }
        // The polynomial works on the magnitude, and the sign is restored at the end because the
        // function is odd.
        boolean negative = false;
        if (ratio < 0) {
            negative = true;
        }
        if (ratio < 0) {
            ratio = -ratio;
        }
        int poly = mul(mul(35, ratio) - 146, ratio) + 347;
        poly = mul(mul(poly, ratio) - 877, ratio) + 6434;
        // At y = 0 the polynomial reduces to its constant 6434 and sqrt(ONE) is ONE, so the result
        // is 6434 - 6434 = 0.
        int result = PI / 2 - mul(poly, sqrt(ONE - ratio));
        if (negative) {
            return -result;
        } else {
            return result;
        }
    }

    static
    {
        // ONE = 4096 and MASK = 4095 select the twelve fractional bits.
        SHIFT = 12;
        ONE = 1 << SHIFT;
        MASK = ONE - 1;
        PI_RAW = 12868; // 3.1416 as Fixedpoint 12 bit
        PI = PI_RAW;

    }
}
