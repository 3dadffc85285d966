/*
 * Shared integer constants for the mouse and magic pointer counts and the pointer size.
 */
package com.mitalio.mousekit;

public class ConstantValues {
	
	//InPut
	public static final int NUM_OF_MOUSE_POINTER = 2;
	
	//Magic Pointer
	public static final int NUM_OF_MAGIC_POINTER = 4;
	public static final int POINTER_SIZE = 50;
}
