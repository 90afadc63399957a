/*
 * Checks FixedMath on raw ints with 12 fraction bits, measured against double arithmetic. It
 * covers rounding to whole numbers, multiplication and division with either sign, a product too
 * large for an int, and sin, cos and atan over several turns and a range of slopes.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedMathTest {
  private static final int ONE = 4096;

  /**
   * Rounds a double to the nearest raw value, so fx(1.5) is 6144.
   */
  private static int fx(double v) {
    return (int) Math.round(v * ONE);
  }

  @Test
  public void toIntRoundsHalfAwayFromZero() {
    assertEquals(2, FixedMath.toInt(fx(1.5)));
    assertEquals(-2, FixedMath.toInt(fx(-1.5)));
    // One raw unit below 1.5 rounds down to 1, so only the exact half goes up.
    assertEquals(1, FixedMath.toInt(fx(1.5) - 1));
    assertEquals(-1, FixedMath.toInt(fx(-1.5) + 1));
    // -0.5 gives -1, while one raw unit nearer zero gives 0, so halves round away from zero.
    assertEquals(-1, FixedMath.toInt(fx(-0.5)));
    assertEquals(0, FixedMath.toInt(fx(-0.5) + 1));
    assertEquals(-3, FixedMath.toInt(FixedMath.fromInt(-3)));
  }

  @Test
  public void mulHandlesWholeAndFractionalOperandsOfEitherSign() {
    assertEquals(fx(4.5), FixedMath.mul(FixedMath.fromInt(3), fx(1.5)));
    assertEquals(fx(-3), FixedMath.mul(fx(1.5), FixedMath.fromInt(-2)));
    assertEquals(fx(2.25), FixedMath.mul(fx(1.5), fx(1.5)));
    assertEquals(fx(-1.875), FixedMath.mul(fx(2.5), fx(-0.75)));
    assertEquals(fx(0.25), FixedMath.mul(fx(-0.5), fx(-0.5)));
    // operands past 2^19 raw lose fraction bits but keep the value
    assertEquals(fx(150.0625), FixedMath.mul(fx(300.125), fx(0.5)));
  }

  @Test(expected = ArithmeticException.class)
  public void mulThrowsWhenTheProductDoesNotFit() {
    // 1000.5 squared is about 1001000, which is about 4.1e9 raw. That is past the int maximum of
    // about 2.1e9.
    FixedMath.mul(fx(1000.5), fx(1000.5));
  }

  @Test
  public void divHandlesWholeAndFractionalDivisorsOfEitherSign() {
    assertEquals(fx(3.5), FixedMath.div(FixedMath.fromInt(7), FixedMath.fromInt(2)));
    assertEquals(fx(-1.5), FixedMath.div(FixedMath.fromInt(3), FixedMath.fromInt(-2)));
    assertEquals(fx(2), FixedMath.div(FixedMath.fromInt(3), fx(1.5)));
    assertEquals(fx(-2), FixedMath.div(FixedMath.fromInt(-3), fx(1.5)));
    assertEquals(fx(2), FixedMath.div(FixedMath.fromInt(-3), fx(-1.5)));
    // 666.67 has no exact raw value, so the result may be up to 4 raw units off.
    assertEquals(fx(1000 / 1.5), FixedMath.div(FixedMath.fromInt(1000), fx(1.5)), 4);
  }

  @Test
  public void sinAndCosFollowTheCurveInEveryQuadrant() {
    assertEquals(0, FixedMath.sin(0));
    assertEquals(ONE, FixedMath.sin(FixedMath.PI / 2));
    assertEquals(-ONE, FixedMath.sin(3 * FixedMath.PI / 2));
    assertEquals(-ONE, FixedMath.cos(FixedMath.PI));
    // Two full turns each way in 15-degree steps, each result within 4 raw units (about 0.001) of
    // Math.sin and Math.cos.
    for (int deg = -720; deg <= 720; deg += 15) {
      double r = Math.toRadians(deg);
      assertEquals("sin " + deg, Math.sin(r) * ONE, FixedMath.sin(fx(r)), 4);
      assertEquals("cos " + deg, Math.cos(r) * ONE, FixedMath.cos(fx(r)), 4);
    }
  }

  @Test
  public void asinGivesTheArctangent() {
    assertEquals(0, FixedMath.atan(0));
    assertEquals(fx(Math.PI / 4), FixedMath.atan(ONE));
    assertEquals(-fx(Math.PI / 4), FixedMath.atan(-ONE));
    // Slopes from -4 to 4 in quarter steps, including 1 and -1, which must hit plus or minus pi/4
    // within 4 raw units.
    for (double y = -4; y <= 4; y += 0.25) {
      assertEquals("atan " + y, Math.atan(y) * ONE, FixedMath.atan(fx(y)), 4);
    }
  }
}
