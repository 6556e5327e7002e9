/*
 * Rounds double and float values to the nearest int, halves away from zero.
 */
package com.dalbetix;

public class NumberUtils
{

	/**
	 * 对正负数统一使用四舍五入规则<br>
	 * 5.4 ->5, 5.5->6,5->5,0->0<br>
	 * -5.4 ->-5, -5.5->-6
	 */
	public static int roundToInt(double v)
	{
		if (v > 0)
		{
			// The cast truncates toward zero, so 5.5 becomes 6.0 then 6; NaN reaches the zero
			// branch.
			return (int) (v + .5);
		}
		else if (v < 0)
		{
			return (int) (v - .5);
		}
		else
		{
			return 0;
		}
	}

	/**
	 * 对正负数统一使用四舍五入规则<br>
	 * 5.4 ->5, 5.5->6,5->5,0->0<br>
	 * -5.4 ->-5, -5.5->-6
	 */
	public static int roundToInt(float v)
	{
		if (v > 0)
		{
			return (int) (v + .5);
		}
		else if (v < 0)
		{
			return (int) (v - .5);
		}
		else
		{
			return 0;
		}
	}

}
