/*
 * An ArrayList of Unloadable objects that adds no members of its own.
 */
package com.lanlarex.tasker;

import java.util.ArrayList;

public class UnloadableCollection extends ArrayList<Unloadable> {
}
