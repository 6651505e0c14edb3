package com.lanlarex.scripting.objects;

/**
 * math.randint([lower,] upper): a random number from lower up to upper.
 */
public class MathObject extends BuiltinObject {
	public MathObject() {
		super("math");
	}
}
