/*
 * Linear congruential generator with modulus 2^48 that returns the low 32 bits of its state.
 */
package ru.selvilin.utility.joise;

public class LCG extends BasePRNG {

	protected long state;

	public LCG() {
		setSeed(10000);
	}

	public int get() {
		final long m = 281474976710656L;
		final long a = 25214903917L;
		final long c = 11;
		state = ((a*state + c) % m);
		return (int)state;
	}

	public void setSeed(long seed) {
		// Only the low 32 bits of the seed are kept, because of the int cast.
		state = (int)seed;
	}

}
