/*
 * Holds a mutable pair of int components. add, subtract and assign work on the raw fields, while
 * multiply, divide, length, normalize and the getters go through MathUtil.
 */
package unnamed;

/**
 * Integer 2D vector. The math goes through MathUtil helpers, and getX/getY convert components with
 * MathUtil.round.
 */
public final class Vector2d {

	public int x;
	public int y;

	public Vector2d() {
		x = 0;
		y = 0;
	}

	public Vector2d(int gx, int gy) {
		x = gx;
		y = gy;
	}

	public Vector2d(Vector2d v) {
		x = v.x;
		y = v.y;
	}

	/**
	 * The raw field is not changed. Only the returned value passes through MathUtil.round.
	 */
	public final int getX() {
		return MathUtil.round(x);
	}

	public final int getY() {
		return MathUtil.round(y);
	}

	public final void set(int ix, int iy) {
		x = ix;
		y = iy;
	}

	public final void assign(Vector2d v) {
		x = v.x;
		y = v.y;
	}

	public final void add(Vector2d v) {
		x += v.x;
		y += v.y;
	}

	public final void subtract(Vector2d v) {
		x -= v.x;
		y -= v.y;
	}

	public final void multiply(int ival) {
		x = MathUtil.mulScaled(x, ival);
		y = MathUtil.mulScaled(y, ival);
	}

	public final void divide(int ival) {
		if (ival == 0) {
			System.out.println("****** Vector2d: division by 0");
			// A zero divisor sets both components to Integer.MAX_VALUE instead of throwing.
			x = 0x7FFFFFFF;
			y = 0x7FFFFFFF;
		} else {
			x = MathUtil.ratio(x, ival);
			y = MathUtil.ratio(y, ival);
		}
	}

	public final int length() {
		int ival;
		ival = MathUtil.mulScaled(x, x) + MathUtil.mulScaled(y, y);
		ival = MathUtil.sqrt(ival);

		// A negative result from MathUtil.sqrt is flipped to its positive value.
		if (ival < 0) { ival = -ival; }
		return ival;
	}

	public final void normalize() {
		int ival;
		ival = length();
		// A zero-length vector is left as it is, which also keeps the zero out of the ratio calls.
		if (ival == 0) { return; }
		x = MathUtil.ratio(x, ival);
		y = MathUtil.ratio(y, ival);
	}
}
