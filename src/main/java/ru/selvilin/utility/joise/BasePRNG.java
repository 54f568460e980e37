/*
 * Base for integer generators: subclasses supply get and setSeed, and the helpers turn the raw
 * integer into a fraction or a range.
 */
package ru.selvilin.utility.joise;

public abstract class BasePRNG {

	public abstract int get();
	public abstract void setSeed(long seed);

	public void setSeedTime() {
		setSeed(System.currentTimeMillis());
	}

	public int getTarget(int t) {
		double v = get01();
		return (int)(t*v);
	}

	public double get01() {
		// Dividing by 2^32-1 and adding 0.5 maps the signed int range onto roughly 0 to just under
		// 1, so get()=0 gives 0.5.
		return get()/4.294967295E09 + 0.5;
	}

	public int getRange(int low, int high) {
		// get between low and high
		if (high < low){
			int temp = low;
			low = high;
			high = temp;
		}
		// The range is inclusive: with low 2 and high 5 the range is 4, and truncation yields 2 to
		// 5.
		double range = high - low + 1;
		double val = low + (get01()*range);
		return (int)val;
	}

}
