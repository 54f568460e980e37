/*
 * Easing curves that turn a fraction t into a weight: NONE is always 0, LINEAR is t, HERMITE is
 * 3t²−2t³ and QUINTIC is 6t⁵−15t⁴+10t³, so both curves give 0.5 at t=0.5.
 */
package ru.selvilin.utility.joise;

public interface Interpolator {

	public static final Interpolator
	NONE = new Interpolator(){
		public double interpolate(double t){
			return 0;
		}
	},
	LINEAR = new Interpolator(){
		public double interpolate(double t){
			return t;
		}
	},
	HERMITE = new Interpolator(){
		public double interpolate(double t){
			return (t*t*(3-(2*t)));
		}
	},
	QUINTIC = new Interpolator(){
		public double interpolate(double t){
			t = t*t*t*((t*((t*6)-15))+10);
			return t;
		}
	};

	public double interpolate(double t);

}
