// Stand-in for Mekanism (mekanism.api.math.FloatingLong), not the real thing: only what the mod calls.
// A non-negative amount with four decimal places (value + decimal/10000), capped at Long.MAX_VALUE.
// Mutable values change in place with plusEqual/minusEqual; a constant (such as ZERO) refuses to change.
package mekanism.api.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FloatingLong implements Comparable<FloatingLong> {
    /**
     * The whole part is capped at Long.MAX_VALUE here, while Mekanism's FloatingLong holds it as
     * an unsigned long, so its largest value is far higher.
     */
    private static final BigDecimal MAX = BigDecimal.valueOf(Long.MAX_VALUE);
    public static final FloatingLong ZERO = createConst(0);

    private final boolean constant;
    private long value;
    private short decimal;

    private FloatingLong(long value, short decimal, boolean constant) {
        this.value = value;
        this.decimal = decimal;
        this.constant = constant;
    }

    public static FloatingLong create(long value) {
        return of(BigDecimal.valueOf(value), false);
    }

    public static FloatingLong create(double value) {
        return of(big(value), false);
    }

    public static FloatingLong createConst(long value) {
        return of(BigDecimal.valueOf(value), true);
    }

    private static FloatingLong of(BigDecimal d, boolean constant) {
        if (d.signum() <= 0) return new FloatingLong(0, (short) 0, constant);
        if (d.compareTo(MAX) >= 0) return new FloatingLong(Long.MAX_VALUE, (short) 0, constant);
        BigDecimal scaled = d.setScale(4, RoundingMode.DOWN);
        long whole = scaled.longValue();
        short dec = scaled.subtract(BigDecimal.valueOf(whole)).movePointRight(4).shortValue();
        return new FloatingLong(whole, dec, constant);
    }

    private BigDecimal big() {
        return BigDecimal.valueOf(value).add(BigDecimal.valueOf(decimal, 4));
    }

    private static BigDecimal big(double d) {
        return Double.isFinite(d) ? BigDecimal.valueOf(d) : (d > 0 ? MAX : BigDecimal.ZERO);
    }

    /** Sets this to r and returns this; a constant is shared and cannot change. */
    private FloatingLong assign(BigDecimal r) {
        if (constant) throw new IllegalStateException("a FloatingLong constant cannot change");
        FloatingLong n = of(r, false);
        value = n.value;
        decimal = n.decimal;
        return this;
    }

    public FloatingLong copy() {
        return new FloatingLong(value, decimal, false);
    }

    public FloatingLong plusEqual(FloatingLong other) {
        return assign(big().add(other.big()));
    }

    public FloatingLong minusEqual(FloatingLong other) {
        return assign(big().subtract(other.big()));
    }

    public FloatingLong subtract(FloatingLong other) {
        return of(big().subtract(other.big()), false);
    }

    public FloatingLong multiply(long other) {
        return of(big().multiply(BigDecimal.valueOf(other)), false);
    }

    public FloatingLong multiply(double other) {
        return of(big().multiply(big(other)), false);
    }

    public FloatingLong min(FloatingLong other) {
        return smallerThan(other) ? this : other;
    }

    public boolean isZero() {
        return value == 0 && decimal == 0;
    }

    public boolean smallerThan(FloatingLong other) {
        return compareTo(other) < 0;
    }

    public long longValue() {
        return value;
    }

    public double doubleValue() {
        return value + decimal / 10_000D;
    }

    @Override
    public int compareTo(FloatingLong o) {
        int c = Long.compare(value, o.value);
        return c != 0 ? c : Short.compare(decimal, o.decimal);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloatingLong f && f.value == value && f.decimal == decimal;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value) * 31 + decimal;
    }

    /** Plain decimal text, e.g. "1500" or "12.5", readable back by {@link #parseFloatingLong}. */
    @Override
    public String toString() {
        return big().stripTrailingZeros().toPlainString();
    }

    public static FloatingLong parseFloatingLong(String text) {
        try {
            return of(new BigDecimal(text.trim()), false);
        } catch (NumberFormatException e) {
            return ZERO.copy();
        }
    }
}
