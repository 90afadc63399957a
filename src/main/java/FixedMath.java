public abstract class FixedMath
{

    /**
     * Values are 20.12 fixed point: ONE is 4096, so 1.5 is stored as 6144.
     */
    private static int SHIFT;
    private static int ONE;
    private static int MASK;
    private static int PI_RAW;
    public static int PI;

    public static int toInt(int a)
    {
        // Rounds half away from zero: 6144 (1.5) becomes 2 and -6144 becomes -2.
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

    private static int roundHalf(int a, int b)
    {
        // c is 0.5 in fixed point, which is 2048.
        int c = div(5 << SHIFT, 10 << SHIFT);
        if (a < 0) {
            c = -c;
        }
        return a + c;
    }

    public static int mul(int a, int b)
    {
        boolean flag = false;
        int k = SHIFT;
        int l = MASK;
        // If one operand is a whole number, a plain integer multiply is exact and cannot lose
        // bits.
        if ((a & l) == 0) {
            return (a >> k) * b;
        }
        if ((b & l) == 0) {
            return a * (b >> k);
        }
        if (a < 0 && b > 0 || a > 0 && b < 0) {
            flag = true;
        }
        if (a < 0) {
            a = -a;
        }
        if (b < 0) {
            b = -b;
        }
        // Both operands are shifted down until they fit below 2^(31-k), trading fraction bits for
        // range.
        for (; max(a, b) >= (1 << 31 - k); k--) {
            a >>= 1;
            b >>= 1;
            l >>= 1;
        }

        int l1 = (a >> k) * (b >> k) << k;
        int i1 = 0;
        // A negative result means the 32-bit sum wrapped.
        if ((i1 = l1 + (((a & l) * (b & l) >> k) + ((a & ~l) * (b & l) >> k)) + ((a & l) * (b & ~l) >> k) << SHIFT - k) < 0) {
            throw new ArithmeticException("Overflow");
        }

        if (flag) {
            return -i1;
        } else {
            return i1;
        }
    }

    public static int div(int a, int b)
    {
        boolean flag = false;
        int k = SHIFT;
        if (b == ONE) {
            return a;
        }
        if ((b & MASK) == 0) {
            return a / (b >> k);
        }

        if (a < 0 && b > 0 || a > 0 && b < 0) {
            flag = true;
        }
        if (a < 0) {
            a = -a;
        }
        if (b < 0) {
            b = -b;
        }
        // As in mul, precision is dropped until a << k cannot overflow.
        for (; max(a, b) >= (1 << 31 - k); k--) {
            a >>= 1;
            b >>= 1;
        }

        int l = (a << k) / b << SHIFT - k;
        if (flag) {
            return -l;
        } else {
            return l;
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

    private static int sqrt(int a)
    {
        int b = a;
        if (b < 0) {
            throw new ArithmeticException("Bad Input");
        }
        if (b == 0) {
            return 0;
        }
        int c = b + ONE >> 1;
        // Sixteen Newton steps starting from (b+1)/2.
        for (int i = 0; i < 16; i++) {
            c = c + div(b, c) >> 1;
        }

        if (c < 0) {
            throw new ArithmeticException("Overflow");
        } else {
            return c;
        }
    }

    public static int sin(int a)
    {
        // The angle arrives in radians; it is turned into degrees and folded into -90..90 before
        // the polynomial is applied.
        int k = div(180 << SHIFT, PI);
        a = mul(a, k);
        if ((a %= 360 << SHIFT) < 0) {
            a = (360 << SHIFT) + a;
        }
        int i1 = a;
        if (a >= (90 << SHIFT) && a < (270 << SHIFT)) {
            i1 = (180 << SHIFT) - a;
        } else if (a >= (270 << SHIFT) && a < (360 << SHIFT)) {
            i1 = -((360 << SHIFT) - a);
        }

        // j1 is the angle over 90, in the range -1..1, which the odd polynomial maps to sin.
        int j1 = i1 / 90;
        int k1 = j1;
        int l1 = mul(-18, mul(j1, j1)) + 326;
        l1 = mul(l1, mul(k1, k1)) - 2646;
        l1 = mul(l1, mul(k1, k1)) + 6434;
        l1 = mul(l1, k1);
        return l1;
    }

    public static int cos(int a)
    {
        return sin(PI / 2 - a);
    }

    // arcsine of y / sqrt(1 + y^2), i.e. the arctangent of y
    public static int asin(int y)
    {
        int a = div(y, sqrt(ONE + mul(y, y)));
        int b = a;
        if (b < 0) {
            b = -b;
        }
        // The ratio is always below one in size, so this only fires on rounding.
        if (b > ONE) {
            throw new ArithmeticException("Bad Input");
        }
        boolean flag = false;
        if (a < 0) {
            flag = true;
        }
        if (a < 0) {
            a = -a;
        }
        int c = mul(mul(35, a) - 146, a) + 347;
        c = mul(mul(c, a) - 877, a) + 6434;
        // The polynomial times sqrt(1 - a) gives acos(a), and PI/2 minus that is the arcsine.
        int e = PI / 2 - mul(c, sqrt(ONE - a));
        if (flag) {
            return -e;
        } else {
            return e;
        }
    }

    static
    {
        SHIFT = 12;
        ONE = 1 << SHIFT;
        MASK = ONE - 1;
        PI_RAW = 12868; // 3.1416 as Fixedpoint 12 bit
        PI = PI_RAW;
        int temp[] = {
		ONE,
		11134,	// e
		30266,	// e^2
		82270,	// e^3
		223636	// e^4
	};

    }
}
